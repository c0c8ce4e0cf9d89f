package com.umeng.fb.res;

import android.content.Context;

/** Plain stand-in for the Umeng feedback SDK's IdMapper (not served): looks the app's id resources up by name. */
public class IdMapper {
    public static int umeng_fb_back(Context context) {
        return context.getResources().getIdentifier("umeng_fb_back", "id", context.getPackageName());
    }

    public static int umeng_fb_save(Context context) {
        return context.getResources().getIdentifier("umeng_fb_save", "id", context.getPackageName());
    }

    public static int umeng_fb_contact_info(Context context) {
        return context.getResources().getIdentifier("umeng_fb_contact_info", "id", context.getPackageName());
    }

    public static int umeng_fb_contact_update_at(Context context) {
        return context.getResources().getIdentifier("umeng_fb_contact_update_at", "id", context.getPackageName());
    }
}
