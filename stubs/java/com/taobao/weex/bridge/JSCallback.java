package com.taobao.weex.bridge;

/** Plain stand-in for the Weex SDK's JSCallback (not served). */
public interface JSCallback {
    void invoke(Object data);
}
