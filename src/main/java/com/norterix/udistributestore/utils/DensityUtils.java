/*
 * Both methods round to the nearest pixel, and sp also applies the user's font scale, e.g. 10 sp
 * at density 2 and font scale 1.2 gives 24 px.
 */
package com.norterix.udistributestore.utils;

import android.content.Context;
import android.util.TypedValue;

/** dp and sp to pixels. */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
