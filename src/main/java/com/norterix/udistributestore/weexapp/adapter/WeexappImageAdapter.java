package com.norterix.udistributestore.weexapp.adapter;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Image loader handed to the Weex engine by Session.
 */
public class WeexappImageAdapter implements IWXImgLoaderAdapter {
}
