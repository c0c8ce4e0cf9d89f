package com.norterix.udistributestore.weexapp.module;

import com.taobao.weex.common.WXModule;

/**
 * Weex module "event" (页面事件), registered by Session; no page in the tree calls a method on it.
 */
public class NorterixEventModule extends WXModule {
}
