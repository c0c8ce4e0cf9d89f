package com.growingio.android.sdk.hook;

import android.content.Context;
import android.view.ViewGroup;

/** Plain stand-in for the GrowingIO SDK's HookedPopupViewGroup (not served): the hook of a PopupWindow's root. */
public class HookedPopupViewGroup extends HookedViewGroup {
    public HookedPopupViewGroup(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }
}
