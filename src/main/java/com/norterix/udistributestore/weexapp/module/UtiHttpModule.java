package com.norterix.udistributestore.weexapp.module;

import com.taobao.weex.common.WXModule;

/**
 * Weex module "yg_http" (网络请求), registered by Session; no page in the tree calls a method on it.
 */
public class UtiHttpModule extends WXModule {
}
