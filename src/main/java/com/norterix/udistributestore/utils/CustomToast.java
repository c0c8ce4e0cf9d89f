/*
 * Holds a context, text and duration until one of the two show calls uses them. showStyled uses
 * EToast only for an Activity context and otherwise falls back to the system Toast.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示文字: show() as a system toast; showStyled() in the app's own style (EToast, inside the activity's content),
 * falling back to a system toast where the context is no activity.
 */
public class CustomToast {
    private final Context context;
    private final String text;
    private final int duration;

    private CustomToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static CustomToast makeToast(Context context, String text, int duration) {
        return new CustomToast(context, text, duration);
    }

    public static CustomToast makeToast(Context context, int resId, int duration) {
        // The string is resolved here, at creation, with the given context.
        return new CustomToast(context, context.getString(resId), duration);
    }

    public static void showMessage(String text, Context context) {
        // The argument order is text first, unlike makeToast, and the duration is always short.
        makeToast(context, text, Toast.LENGTH_SHORT).showStyled();
    }

    public void show() {
        Toast.makeText(context, text, duration).show();
    }

    public void showStyled() {
        // An application or service context takes the system toast branch.
        if (context instanceof Activity)
            EToast.makeText(context, text, duration).show();
        else
            show();
    }
}
