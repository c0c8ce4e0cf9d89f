/*
 * Picks between older and newer Android framework calls for colors, drawables, view backgrounds
 * and HTML text by checking Build.VERSION.SDK_INT. Callers get one signature that works on every
 * API level.
 */
package com.norterix.udistributestore.app.compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

public final class CompatUtils {
    /**
     * On API 23 and up the two-argument form is used with a null theme, so the color resolves
     * without theme attributes; the Resources overload below behaves the same.
     */
    public static final int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT < 23) {
            return context.getResources().getColor(id);
        } else {
            return context.getResources().getColor(id, null);
        }

    }

    public static final int getColor(Resources res, int id) {
        if (Build.VERSION.SDK_INT < 23) {
            return res.getColor(id);
        } else {
            return res.getColor(id, null);
        }

    }

    public static final Drawable getDrawable(Resources res, int id) {
        if (Build.VERSION.SDK_INT < 21) {
            return res.getDrawable(id);
        } else {
            return res.getDrawable(id, null);
        }

    }

    /**
     * setBackground exists from API 16; below that the older setBackgroundDrawable applies the
     * same drawable.
     */
    public static final void setBackground(ImageView view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static final Spanned fromHtml(String msg) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Flag 0 is the legacy mode, which matches the one-argument form used below API 24.
            return Html.fromHtml(msg, 0);
        } else {
            return Html.fromHtml(msg);
        }
    }
}
