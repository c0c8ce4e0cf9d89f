package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's RehookTask (not served): no window hook helper runs, so there is nothing to hook again. */
class RehookTask implements Runnable {
    @Override
    public void run() {
    }
}
