/*
 * Gives screen width, height, status-bar height and dp conversion from the application context's
 * resources. Each value is read again on every call, not cached, and instances are shared through
 * getInstance.
 */
package com.norterix.udistributestore.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size, status-bar height and dp conversion for the app's display. */
public class ScreenUtils {

    private static ScreenUtils instance;
    private final Context context;

    public ScreenUtils(Context context) {
        this.context = context.getApplicationContext();
        // Every construction, whether direct or through getInstance, replaces the shared instance;
        // getInstance only builds one while none exists.
        instance = this;
    }

    public static synchronized ScreenUtils getInstance(Context context) {
        return instance != null ? instance : new ScreenUtils(context);
    }

    public static ScreenUtils from(Context context) {
        return getInstance(context);
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getStatusBarHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension and returns 0 when the platform has
        // none.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int dpToPx(float dp) {
        // For example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * metrics().density);
    }
}
