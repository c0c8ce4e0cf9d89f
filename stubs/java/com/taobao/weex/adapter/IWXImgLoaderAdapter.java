package com.taobao.weex.adapter;

/** Plain stand-in for the Weex SDK's image loader adapter (not served): no engine asks it for images. */
public interface IWXImgLoaderAdapter {
}
