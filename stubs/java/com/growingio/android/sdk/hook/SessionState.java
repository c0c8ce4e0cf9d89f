package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's SessionState (not served): whether the next check must start a new session. */
public class SessionState {
    private static final SessionState INSTANCE = new SessionState();
    private boolean needsNewSession;

    public static SessionState getInstance() {
        return INSTANCE;
    }

    public boolean needsNewSession() {
        return needsNewSession;
    }

    public void setNeedsNewSession(boolean needs) {
        needsNewSession = needs;
    }
}
