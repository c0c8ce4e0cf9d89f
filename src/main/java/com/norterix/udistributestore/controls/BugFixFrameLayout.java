/*
 * Keeps a FrameLayout from letting exceptions escape while it draws children, adds a child, or
 * clears children during layout; the stack trace is printed instead. When adding a child fails and
 * the child already has a ViewGroup parent, the child is brought to the front if that parent is
 * this layout. Otherwise it is detached from its other parent and added again.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 此处的修复并非从根本上修复了 bug,只是针对部分异常进行捕获
 */

public class BugFixFrameLayout extends FrameLayout {
    public BugFixFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BugFixFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BugFixFrameLayout(Context context) {
        super(context);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void addView( View child) {
        try {
            super.addView(child);
        } catch ( Exception e ) {
            // 子 View 已有父容器: 父容器是自己则置前, 否则先移除再重新添加
            if ( child != null && child.getParent() != null && child.getParent() instanceof ViewGroup ) {
                if ( child.getParent() == this ) {
                    bringChildToFront(child);
                } else {
                    ViewGroup viewGroup = (ViewGroup) child.getParent();
                    viewGroup.removeView(child);
                    // The retry re-enters this override with the child now detached. If it throws
                    // again, the parent check fails, so there is no further retry.
                    addView(child);
                }
            }
            e.printStackTrace();
        }
    }


    @Override
    public void removeAllViewsInLayout() {

        try {
            super.removeAllViewsInLayout();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

}
