package com.umeng.fb.res;

import android.content.Context;

/** Plain stand-in for the Umeng feedback SDK's AnimMapper (not served): looks the app's anim resources up by name. */
public class AnimMapper {
    public static int umeng_fb_slide_in_from_left(Context context) {
        return context.getResources().getIdentifier("umeng_fb_slide_in_from_left", "anim", context.getPackageName());
    }

    public static int umeng_fb_slide_out_from_right(Context context) {
        return context.getResources().getIdentifier("umeng_fb_slide_out_from_right", "anim", context.getPackageName());
    }
}
