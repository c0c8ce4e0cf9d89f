package com.growingio.android.sdk.hook;

import android.view.ViewGroup;

/** Plain stand-in for the GrowingIO SDK's WindowHookHelper (not served): skipped windows are only logged. */
public class WindowHookHelper {
    public static void onHookSkipped(ViewGroup root) {
        com.growingio.android.sdk.util.Logger.debug("GIO.WindowHookHelper", "hook skipped for " + root);
    }
}
