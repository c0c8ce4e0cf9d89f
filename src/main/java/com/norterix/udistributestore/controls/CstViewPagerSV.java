package com.norterix.udistributestore.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that lets an optional detector observe intercepted events without changing the
 * interception result.
 */
public class CstViewPagerSV extends ViewPager {
    private GestureDetector gestureDetector;

    public CstViewPagerSV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CstViewPagerSV(Context paramContext) {
        super(paramContext);
    }

    public GestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    public void setGestureDetector(GestureDetector paramGestureDetector) {
        this.gestureDetector = paramGestureDetector;
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if (this.gestureDetector == null)
            return super.onInterceptTouchEvent(paramMotionEvent);
        // The detector's return value is ignored; it only watches.
        this.gestureDetector.onTouchEvent(paramMotionEvent);
        return super.onInterceptTouchEvent(paramMotionEvent);
    }
}
