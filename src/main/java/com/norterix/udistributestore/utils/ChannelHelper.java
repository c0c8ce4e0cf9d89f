/*
 * Reads the channel name from the app's own manifest meta-data on every call; nothing is cached.
 */
package com.norterix.udistributestore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The distribution channel, the manifest's UMENG_CHANNEL meta-data. */
public class ChannelHelper {

    private final Context context;

    private ChannelHelper(Context context) {
        // Keeps the application context, so a short-lived activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public static ChannelHelper getInstance(Context context) {
        return new ChannelHelper(context);
    }

    /** "" when the manifest names none. */
    public String getChannel() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            // toString also covers a channel that the manifest gives as a number instead of a
            // string.
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
