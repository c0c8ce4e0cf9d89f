package com.umeng.analytics.dplus;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Umeng's UMADplus event tracker (not in the served analytics jar): sends nothing; the names of
 * the events given with a context (without one the tracker can do nothing) are kept in {@link #tracked}.
 */
public class UMADplus {
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    public static void track(Context context, String event, Map<String, Object> properties) {
        if (context != null) {
            tracked.add(event);
        }
    }
}
