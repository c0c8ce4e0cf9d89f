package com.norterix.udistributestore.app.jsbridge;

/**
 * Receives the answer of the other side of the bridge: a JS handler's reply, or the data a native handler
 * sends back to the page.
 */
public interface JsCallback {
    /**
     * A page's reply arrives on the main thread. A native handler may call it from any thread,
     * because the reply is posted.
     */
    void onResult(String data);
}
