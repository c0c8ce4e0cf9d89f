package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's PostTouchUpTask (not served): there is no analytics backend to report to. */
class PostTouchUpTask implements Runnable {
    PostTouchUpTask(HookedViewGroup group) {
    }

    @Override
    public void run() {
    }
}
