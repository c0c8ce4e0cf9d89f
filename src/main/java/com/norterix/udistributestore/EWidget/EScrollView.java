/*
 * ScrollView that forwards every scroll change to an optional listener. It takes over a touch
 * gesture once the finger has moved vertically more than the system touch slop from where it went
 * down. passThrough stays false here, so that early interception is always active, and every other
 * event falls back to ScrollView's own interception.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class EScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollChanged(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollChangeListener scrollListener;


    public void setOnEScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    public EScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 为false时，纵向移动超过touchSlop即拦截触摸事件，默认是false
     */
    private boolean passThrough = false;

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
        if (!passThrough) {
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

}
