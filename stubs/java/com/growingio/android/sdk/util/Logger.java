package com.growingio.android.sdk.util;

import android.util.Log;

/** Stand-in for the GrowingIO SDK's Logger (not served): debug lines go to android.util.Log. */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
