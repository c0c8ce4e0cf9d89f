/*
 * Lets a ScrollView steal a touch stream as soon as the finger has moved vertically more than the
 * system touch slop since it went down. Horizontal motion alone never triggers the early
 * intercept, so horizontally scrolling children such as a RecyclerView keep sideways drags. Raw
 * screen coordinates are used, so the check does not depend on the scroll position.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerViewScrollview extends ScrollView {

    /**
     * 用于用户手指移动时判断是太细微操作，如果小于这个值，就不拦截事件，
     * 将事件交给子元素处理
     */
    private int touchSlop;
    /**
     * 按下时的横坐标
     */
    private int downX;
    /**
     * 按下时的纵坐标
     */
    private int downY;

    public RecyclerViewScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerViewScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时，记录按下时的坐标
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // 判断，手指移动时的纵坐标与按下时的纵坐标之间的距离，如果大于touchSlop，就拦截事件
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
        }
        // All other cases fall back to ScrollView's own intercept rules.
        return super.onInterceptTouchEvent(ev);
    }

}
