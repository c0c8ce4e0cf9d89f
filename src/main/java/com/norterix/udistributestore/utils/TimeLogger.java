/*
 * Writes log lines under a default tag or a given one, and times start-up steps against one shared
 * start time.
 */
package com.norterix.udistributestore.utils;

import android.os.SystemClock;
import android.util.Log;

/** The app's log lines, and the start-up timing (ms since startTiming) that logElapsed prints. */
public class TimeLogger {

    private static final String TAG = "UDistribute";
    /**
     * Set when the class loads, so logElapsed without startTiming measures from the class's first
     * use.
     */
    private static long start = SystemClock.elapsedRealtime();

    public static void startTiming() {
        start = SystemClock.elapsedRealtime();
    }

    public static void logElapsed(String step) {
        // For example, startTiming at 1000 ms and this call at 1350 ms print "step: 350 ms".
        Log.i(TAG, step + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
    }

    public static void log(String msg) {
        logDebug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logDebug(String msg) {
        logDebug(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
