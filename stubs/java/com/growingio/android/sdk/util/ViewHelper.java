package com.growingio.android.sdk.util;

import android.view.View;
import android.view.ViewParent;

import com.growingio.android.sdk.hook.HookedViewGroup;

/** Stand-in for the GrowingIO SDK's ViewHelper (not served): finds the hooked group that holds a view. */
public class ViewHelper {
    public static HookedViewGroup findHookedViewGroup(View view) {
        if (view instanceof HookedViewGroup) return (HookedViewGroup) view;
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof HookedViewGroup) return (HookedViewGroup) p;
        }
        return null;
    }
}
