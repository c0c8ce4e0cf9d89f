package com.norterix.udistributestore.app.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that lets a page's file input pick a file: the host activity starts the picker and hands
 * its result back through onActivityResult (below API 21) or onActivityResultInternal.
 */
public class BaseWebChromeClient extends WebChromeClient {
    /**
     * Both chooser paths share this request code; each result method acts only while its own
     * callback is pending.
     */
    private static final int REQUEST_FILE = 0x3a1;
    private final Activity activity;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /** Called by WebViews below API 21. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent.setType(acceptType.isEmpty() ? "*/*" : acceptType), REQUEST_FILE);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A new request first answers the pending one with null, so the earlier callback is not
        // left waiting when it is replaced.
        if (filesCallback != null)
            filesCallback.onReceiveValue(null);
        filesCallback = callback;
        activity.startActivityForResult(params.createIntent(), REQUEST_FILE);
        // true: this client took the request and will answer the callback.
        return true;
    }

    /** The picker's result for openFileChooser; ignored when no file was asked for. */
    public void onActivityResult(int resultCode, Intent data) {
        if (fileCallback == null)
            return;
        fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        // Cleared so that a later result with no request behind it is ignored.
        fileCallback = null;
    }

    /** The picker's result for onShowFileChooser; ignored when no file was asked for. */
    public void onActivityResultInternal(int resultCode, Intent data) {
        if (filesCallback == null)
            return;
        filesCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Cleared so that each request is answered once.
        filesCallback = null;
    }
}
