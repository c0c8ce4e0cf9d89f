package com.growingio.android.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the GrowingIO SDK's TaskScheduler (not served): runs tasks on the main thread. */
public class TaskScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void removeCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    public static void postDelayed(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }
}
