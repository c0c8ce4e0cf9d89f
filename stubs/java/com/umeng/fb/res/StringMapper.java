package com.umeng.fb.res;

import android.content.Context;

/** Plain stand-in for the Umeng feedback SDK's StringMapper (not served): looks the app's string resources up by name. */
public class StringMapper {
    public static int umeng_fb_contact_update_at(Context context) {
        return context.getResources().getIdentifier("umeng_fb_contact_update_at", "string", context.getPackageName());
    }
}
