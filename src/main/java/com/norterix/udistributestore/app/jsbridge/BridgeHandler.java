package com.norterix.udistributestore.app.jsbridge;

/**
 * A native handler the page calls by name through BridgeWebView; it answers through the callback.
 */
public interface BridgeHandler {
    /**
     * Runs on the main thread. data is "" when the page passed null. Answer through callback.
     */
    void handle(String data, JsCallback callback);
}
