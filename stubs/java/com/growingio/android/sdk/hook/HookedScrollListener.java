package com.growingio.android.sdk.hook;

import android.view.ViewTreeObserver;

/** Plain stand-in for the GrowingIO SDK's HookedScrollListener (not served): scrolling is not reported. */
class HookedScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    HookedScrollListener(HookedViewGroup group) {
    }

    @Override
    public void onScrollChanged() {
    }
}
