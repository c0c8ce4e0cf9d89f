package com.growingio.android.sdk.hook;

/** Stand-in for the GrowingIO SDK's PostTouchUpTask (not served): hands the touched window to the message processor. */
class PostTouchUpTask implements Runnable {
    private final HookedViewGroup group;

    PostTouchUpTask(HookedViewGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        group.messageProcessor.onTouchUp(group);
    }
}
