/*
 * Hosts the order editing screen and lets an optional registered listener intercept the back key.
 * If the listener returns true, the activity stays open; otherwise, or when no listener is set,
 * the activity finishes.
 */
package com.norterix.udistributestore.app;

import android.util.Log;
import android.view.KeyEvent;

import com.norterix.udistributestore.app.base.BaseFragmentUI;

public class UIOrderEdit extends BaseFragmentUI {
    private String tag = "UIOrderEdit";
    /**
     * Implementers return true when they have handled back themselves.
     */
    public interface BackPressedListener {
        public boolean onBackPressed();
    }

    private BackPressedListener backListener;

    @Override
    protected int getLayoutResId() {
        Log.i(tag, "getLayoutResId");
        setContentView(R.layout.activity_order_edit);
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Example: a listener returning false, or no listener at all, leads to finish() and a
        // false return.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backListener != null)
                result = backListener.onBackPressed();
            if (result)
                result = true;
            else {
                finish();
            }
        }
        return result;
    }

    public void setBackListener(BackPressedListener backListener) {
        this.backListener = backListener;
    }
}
