package com.norterix.udistributestore.app.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norterix.udistributestore.entity.ApiUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a message bridge between the page and named native handlers.
 * Page to app: AppBridgeNative.send(name, data, callbackId) runs the handler registered under name (else the
 * default handler) on the main thread; its answer comes back as AppBridge._reply(callbackId, answer).
 * App to page: callHandler runs AppBridge._call(name, data, callbackId); the page answers with
 * AppBridgeNative.reply(callbackId, answer). After each page load the bridge injects the AppBridge object
 * (callHandler, registerHandler) and fires the document event AppBridgeReady. Data are strings (JSON text).
 * Only the store's own pages (ApiUrls.isStorePage) reach the handlers.
 */
public class BridgeWebView extends WebView {
    private static final String SCRIPT = "(function(){if(window.AppBridge)return;var n=window.AppBridgeNative,c={},h={},i=0;"
            + "function s(d){return d==null?'':typeof d=='string'?d:JSON.stringify(d);}"
            + "window.AppBridge={callHandler:function(m,d,f){var k='';if(f){k='j'+(++i);c[k]=f;}n.send(m,s(d),k);},"
            + "registerHandler:function(m,f){h[m]=f;},_reply:function(k,d){var f=c[k];delete c[k];if(f)f(d);},"
            + "_call:function(m,d,k){var f=h[m];if(f)f(d,function(r){if(k)n.reply(k,s(r));});}};"
            + "document.dispatchEvent(new Event('AppBridgeReady'));})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    private int lastCallbackId;
    private BridgeHandler defaultHandler;
    private ClientListener clientListener;
    private ScrollChangedListener scrollListener;
    private PageStateListener pageState;
    private String pageUrl;

    /** What the page's navigation reports, beside the bridge's own use of it. */
    public interface ClientListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }

    public interface ScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface PageStateListener {
        /** A new page starts loading at url. */
        void onUrlChanged(String url);

        /** The page finished loading and has the bridge. */
        void onPageLoaded();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), "AppBridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return clientListener != null && clientListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                if (clientListener != null)
                    clientListener.onPageStarted(view, url, favicon);
                if (pageState != null)
                    pageState.onUrlChanged(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(SCRIPT, null);
                if (clientListener != null)
                    clientListener.onPageFinished(view, url);
                if (pageState != null)
                    pageState.onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (clientListener != null)
                    clientListener.onReceivedError(view, request, error);
            }
        });
    }

    /** A javascript: URL runs in the page that shows, so only other URLs change the page. */
    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:"))
            pageUrl = url;
        super.loadUrl(url);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler name with data; callback, if any, gets the page's answer. */
    public void callHandler(String name, String data, JsCallback callback) {
        String id = "";
        if (callback != null) {
            id = "n" + (++lastCallbackId);
            callbacks.put(id, callback);
        }
        runJs("_call(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + "," + JSONObject.quote(id) + ")");
    }

    /** Runs AppBridge.call on the main thread, if the page has the bridge. */
    private void runJs(String call) {
        mainHandler.post(() -> evaluateJavascript("window.AppBridge&&AppBridge." + call + ";", null));
    }

    public void setOnWebViewClientListener(ClientListener listener) {
        clientListener = listener;
    }

    public void setOnWebViewScrollChangedListener(ScrollChangedListener listener) {
        scrollListener = listener;
    }

    public void setPageState(PageStateListener listener) {
        pageState = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrollChanged(l, t, oldl, oldt);
    }

    /** The object the page sees as AppBridgeNative; its calls arrive off the main thread. */
    public class NativeSide {
        @JavascriptInterface
        public void send(String name, String data, String callbackId) {
            mainHandler.post(() -> {
                if (!ApiUrls.isStorePage(pageUrl))
                    return;
                BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                if (handler != null)
                    handler.handle(data, answer -> {
                        if (callbackId != null && !callbackId.isEmpty())
                            runJs("_reply(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")");
                    });
            });
        }

        @JavascriptInterface
        public void reply(String callbackId, String data) {
            mainHandler.post(() -> {
                JsCallback callback = callbacks.remove(callbackId);
                if (callback != null)
                    callback.onResult(data);
            });
        }
    }
}
