/*
 * ScrollView that forwards each scroll change to an optional listener. It also has an optional
 * early vertical interception: disablePassThrough switches it on and enablePassThrough switches it
 * off. While passThrough is true, the default, touch interception is exactly ScrollView's.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class EScrollView2 extends ScrollView {

    private OnScrollChangeListener scrollListener;

    public interface OnScrollChangeListener {
        void onScrollChanged(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public void setOnEScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    public EScrollView2(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 为true时直接使用ScrollView的拦截逻辑，默认是true
     */
    private boolean passThrough = true;

    private int touchSlop;

    private int downX;

    private int downY;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (passThrough) {
            return super.onInterceptTouchEvent(event);
        } else {
            int moveY = 0;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveY = (int) event.getRawY();
                    if (Math.abs(moveY - downY) > touchSlop) {
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void enablePassThrough() {
        passThrough = true;
    }

    /**
     * Switches on the slop-based vertical interception in onInterceptTouchEvent; the next
     * ACTION_DOWN sets the reference point.
     */
    public void disablePassThrough() {
        passThrough = false;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

}
