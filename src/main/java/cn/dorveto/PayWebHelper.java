package cn.dorveto;

import android.app.Activity;
import android.webkit.WebView;

import cn.cmbc.passguard.PassGuardEdit;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the CMBC pay page's WebView: the page reaches the bank keypad through a KeypadBridge
 * registered as the JavaScript object JS_NAME; keypads holds the keypads that it opened.
 */
public class PayWebHelper {

    public static final String JS_NAME = "cmbcKeypad";

    /**
     * Static, so it outlives each activity and WebView; nothing here removes an entry.
     */
    public static Map<String, PassGuardEdit> keypads = new HashMap<>();

    private static final PayWebHelper instance = new PayWebHelper();

    public static PayWebHelper getInstance() {
        return instance;
    }

    public void init(Activity activity, WebView webView) {
        // Every page loaded in this WebView can call the bridge under JS_NAME, whichever site it
        // comes from.
        webView.addJavascriptInterface(new KeypadBridge(activity, webView), JS_NAME);
    }
}
