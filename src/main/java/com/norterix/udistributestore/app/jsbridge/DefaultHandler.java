package com.norterix.udistributestore.app.jsbridge;

/**
 * Handler for the names nothing registered: answers the page's callback with an empty string.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handle(String data, JsCallback callback) {
        // Answers even when the page wanted none; BridgeWebView drops the answer when there is no
        // callback id.
        callback.onResult("");
    }
}
