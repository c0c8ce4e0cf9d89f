package com.norterix.udistributestore.weexapp.module;

import com.taobao.weex.common.WXModule;

/**
 * Weex module "yg_goodop" (商品操作), registered by Session; no page in the tree calls a method on it.
 */
public class UtiGoodOPModule extends WXModule {
}
