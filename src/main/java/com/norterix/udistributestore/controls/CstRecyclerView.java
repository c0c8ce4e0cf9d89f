/*
 * A RecyclerView that turns a short, nearly still touch on its own surface into a performClick
 * call. onTouchEvent records the time and position at down and compares them at up. Interception
 * and performClick simply defer to RecyclerView.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CstRecyclerView extends RecyclerView {
    private long downTime;
    private float downX;
    private float downY;

    public CstRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.downTime = 0L;
    }

    public CstRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.downTime = 0L;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits, so only the action code is compared.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Tap rule: under 200 ms from down and under 10 px horizontal and vertical
                // drift.
                if (System.currentTimeMillis() - downTime < 200 && Math.abs(ev.getX() - downX) < 10f
                        && Math.abs(ev.getY() - downY) < 10f) {
                    // Example: a down at 1000 ms at (50,50) and an up at 1150 ms at (55,58) gives
                    // 150<200, 5<10 and 8<10, so it counts as a tap. Returning true consumes the
                    // up, and RecyclerView never sees that up.
                    performClick();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
