package com.taobao.weex.common;

/** Plain stand-in for the Weex SDK's WXModule (not served): the base of the app's Weex modules, which no engine calls. */
public abstract class WXModule {
}
