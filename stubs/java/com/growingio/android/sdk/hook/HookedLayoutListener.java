package com.growingio.android.sdk.hook;

import android.view.ViewTreeObserver;

/** Plain stand-in for the GrowingIO SDK's HookedLayoutListener (not served): layout changes are not reported. */
class HookedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    HookedLayoutListener(HookedViewGroup group) {
    }

    @Override
    public void onGlobalLayout() {
    }
}
