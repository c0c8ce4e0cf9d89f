package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's IntervalTask (not served): a runnable that may repeat. */
public interface IntervalTask {
    Runnable getRunnable();

    boolean isRepeating();
}
