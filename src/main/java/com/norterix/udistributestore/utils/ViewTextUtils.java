package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.widget.TextView;

/** Sets the text of an activity's TextView found by id. */
public class ViewTextUtils {

    /**
     * The id must belong to a TextView in the activity's current layout; any other id throws.
     */
    public static void setTextById(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public static void setTextByResId(Activity activity, int viewId, int stringResId) {
        ((TextView) activity.findViewById(viewId)).setText(stringResId);
    }
}
