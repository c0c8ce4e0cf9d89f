package com.growingio.android.sdk.hook;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the GrowingIO SDK's MessageProcessor (not served): no events are sent; touched windows are kept. */
public class MessageProcessor {
    private static final MessageProcessor INSTANCE = new MessageProcessor();

    /** The hooked windows a touch ended on, oldest first. */
    public final List<View> touchUps = new ArrayList<>();

    public static MessageProcessor getInstance() {
        return INSTANCE;
    }

    void onTouchUp(View window) {
        touchUps.add(window);
    }
}
