package com.taobao.weex.common;

/** Plain stand-in for the Weex SDK's render strategy (not served). */
public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
