package com.etiennelawlor.quickreturn.library.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Stand-in for the app's copy of QuickReturn's BaseListView (etiennelawlor, not served): a plain ListView. */
public class BaseListView extends ListView {
    public BaseListView(Context context) {
        super(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
