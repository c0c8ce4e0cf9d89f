package com.umeng.analytics.dplus;

import android.content.Context;

import java.util.Map;

/** Plain stand-in for Umeng's UMADplus event tracker (not in the served analytics jar): records nothing. */
public class UMADplus {
    public static void track(Context context, String event, Map<String, Object> properties) {
    }
}
