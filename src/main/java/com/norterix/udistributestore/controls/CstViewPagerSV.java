/*
 * A ViewPager that lets an externally set GestureDetector observe every event offered for
 * interception. The detector's result is ignored, so the interception decision is always
 * ViewPager's own. With no detector set, it behaves as a plain ViewPager.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CstViewPagerSV extends ViewPager {
    private GestureDetector gestureDetector;

    public CstViewPagerSV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CstViewPagerSV(Context context) {
        super(context);
    }

    public GestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.gestureDetector == null)
            return super.onInterceptTouchEvent(ev);
        // The detector sees each event before the pager decides, but its return value is
        // discarded.
        this.gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
