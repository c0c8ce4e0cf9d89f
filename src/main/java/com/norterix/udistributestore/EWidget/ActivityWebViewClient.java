package com.norterix.udistributestore.EWidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the WebView and hands other links (tel:, mailto:, app schemes) to the
 * activity as ACTION_VIEW.
 */
public class ActivityWebViewClient extends WebViewClient {

    private final Activity activity;

    public ActivityWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http(s) pages itself; the check is case-sensitive.
        if (url.startsWith("http:") || url.startsWith("https:")) return false;
        try {
            // Returning true below keeps the WebView from loading the scheme even when no activity
            // takes it; the failure is only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
