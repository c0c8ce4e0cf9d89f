package com.growingio.android.sdk.circle;

/** Plain stand-in for the GrowingIO SDK's CircleManager (not served): circle (tagging) mode is never on. */
public class CircleManager {
    private static final CircleManager INSTANCE = new CircleManager();

    public static CircleManager getInstance() {
        return INSTANCE;
    }

    public boolean isCircleEnabled() {
        return false;
    }
}
