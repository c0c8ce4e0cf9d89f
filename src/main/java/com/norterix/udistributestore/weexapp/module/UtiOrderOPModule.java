package com.norterix.udistributestore.weexapp.module;

import com.taobao.weex.common.WXModule;

/**
 * Weex module "yg_orderop" (订单操作), registered by Session; no page in the tree calls a method on it.
 */
public class UtiOrderOPModule extends WXModule {
}
