package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's DelayedTouchUpTask (not served): there is no analytics backend to report to. */
class DelayedTouchUpTask implements Runnable {
    DelayedTouchUpTask(HookedViewGroup group) {
    }

    @Override
    public void run() {
    }
}
