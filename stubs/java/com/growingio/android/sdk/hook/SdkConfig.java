package com.growingio.android.sdk.hook;

/** Plain stand-in for the GrowingIO SDK's SdkConfig (not served): a 30 s session and the hybrid script's time, in memory. */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private long scriptLastModified;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public long getSessionInterval() {
        return 30000L;
    }

    public long getScriptLastModified() {
        return scriptLastModified;
    }

    public void setScriptLastModified(long time) {
        scriptLastModified = time;
    }
}
