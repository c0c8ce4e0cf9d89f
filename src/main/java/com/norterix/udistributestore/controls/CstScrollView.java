/*
 * A BaseScrollView that intercepts a touch only when the base class would and a gesture detector
 * reports the scroll as more vertical than horizontal. This leaves horizontal swipes to the
 * children. Every constructor creates the detector and turns off fading edges.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.etiennelawlor.quickreturn.library.utils.BaseScrollView;

public class CstScrollView extends BaseScrollView {
    private GestureDetector gestureDetector;

    public CstScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gestureDetector = new GestureDetector(new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public CstScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public CstScrollView(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event, including the down, but it can only veto the base's
        // decision and never force interception.
        boolean intercept = super.onInterceptTouchEvent(ev);
        // With SimpleOnGestureListener, only onScroll can make this true. A down therefore never
        // produces true, so the down itself is not intercepted here.
        boolean vertical = gestureDetector.onTouchEvent(ev);
        return intercept && vertical;
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        ScrollGestureListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances cover only the last two events. For example, distanceX 3 and distanceY
            // 8 gives true, which counts as vertical.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }

}
