package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's CheckTask (not served): there is no analytics backend to report to. */
class CheckTask implements Runnable {
    CheckTask(HookedViewGroup group) {
    }

    @Override
    public void run() {
    }
}
