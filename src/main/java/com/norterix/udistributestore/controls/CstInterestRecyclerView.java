/*
 * A RecyclerView that takes over a gesture from its children once the finger's total horizontal
 * travel exceeds its total vertical travel. A down resets the totals and the start point, and each
 * move adds the absolute step sizes. Until the horizontal total is larger, interception is left to
 * RecyclerView.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CstInterestRecyclerView extends RecyclerView {
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    public CstInterestRecyclerView(Context context) {
        super(context);
    }

    public CstInterestRecyclerView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
    }

    public CstInterestRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = e.getX();
                lastY = e.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                float y = e.getY();
                // Steps are summed as absolute values, so a move of +5 followed by -5 in x adds 10
                // to totalDx even though the finger is back where it started.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // 判断横向滑动是否大于纵向滑动，若不是则交给父类处理
                if (totalDx > totalDy) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

}
