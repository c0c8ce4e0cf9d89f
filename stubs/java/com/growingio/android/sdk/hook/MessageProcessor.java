package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's MessageProcessor (not served): no events are sent. */
public class MessageProcessor {
    private static final MessageProcessor INSTANCE = new MessageProcessor();

    public static MessageProcessor getInstance() {
        return INSTANCE;
    }
}
