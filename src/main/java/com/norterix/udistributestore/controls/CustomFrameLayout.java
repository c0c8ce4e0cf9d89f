/*
 * A FrameLayout that lets a listener take over the end of a gesture. On up or cancel, if
 * shouldIntercept returns true, onIntercepted is called and the layout intercepts the event. It
 * also catches any exception thrown while drawing its children and prints the stack trace.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    public interface InterceptTouchListener {
        boolean shouldIntercept();

        void onIntercepted();
    }

    private InterceptTouchListener interceptListener;


    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context) {
        super(context);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Catching here stops a drawing failure from propagating further up the view tree.
            // Children after the failing one are not drawn in that pass.
            super.dispatchDraw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setmOnInterceptTouchListener(InterceptTouchListener mOnInterceptTouchListener) {
        this.interceptListener = mOnInterceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        boolean intercepted;
        // 1 and 3 are MotionEvent's ACTION_UP and ACTION_CANCEL. shouldIntercept is asked only at
        // those points, and down and move are left to FrameLayout.
        if ((action == 3 || action == 1)
                && this.interceptListener != null
                && this.interceptListener.shouldIntercept()) {
            this.interceptListener.onIntercepted();
            intercepted = true;
        } else {
            intercepted = super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }
}
