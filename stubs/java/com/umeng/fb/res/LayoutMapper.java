package com.umeng.fb.res;

import android.content.Context;

/** Plain stand-in for the Umeng feedback SDK's LayoutMapper (not served): looks the app's layout resources up by name. */
public class LayoutMapper {
    public static int umeng_fb_activity_contact(Context context) {
        return context.getResources().getIdentifier("umeng_fb_activity_contact", "layout", context.getPackageName());
    }
}
