package com.umeng.message;

import android.content.Context;

/** Plain stand-in for the Umeng push SDK's PushAgent (not served): no push service, so nothing registers or arrives. */
public class PushAgent {
    private static PushAgent instance;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    /**
     * Drops the handler, which the Umeng push SDK keeps for arriving messages.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The handler a tapped notification goes to (a test taps one, as no push arrives here). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    /** There is no push server: the registration fails. */
    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service unavailable");
    }

    public String getRegistrationId() {
        return "";
    }

    public String getMessageChannel() {
        return "";
    }

    public boolean isPushCheck() {
        return false;
    }

    public void onAppStart() {
    }
}
