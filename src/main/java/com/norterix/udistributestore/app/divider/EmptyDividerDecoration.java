/*
 * An item decoration that reserves space after each child equal to the drawable's intrinsic height
 * (vertical lists) or width (horizontal lists). It draws the drawable into that space. The
 * orientation is read again from the LinearLayoutManager on every offset and draw call, so both
 * steps follow the current layout direction.
 */
package com.norterix.udistributestore.app.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norterix.udistributestore.app.compat.CompatUtils;

/**
 * Draws a drawable after each child of a list laid out by a LinearLayoutManager.
 */

public class EmptyDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once in the constructor and redrawn for each child by changing only its bounds.
     */
    private Drawable divider;

    public EmptyDividerDecoration(Context context, int dividerId) {
        divider = CompatUtils.getDrawable(context.getResources(), dividerId);
    }

    private int getOrientation(RecyclerView parent) {
        LinearLayoutManager layoutManager;
        try {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        } catch (ClassCastException e) {
            // A layout manager that is not a LinearLayoutManager is reported as an
            // IllegalStateException, not as the cast error.
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
        return layoutManager.getOrientation();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Any orientation other than VERTICAL is drawn as horizontal.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int parentTop = parent.getPaddingTop();
        final int parentBottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // keep the divider inside the parent's padding
            final int top = Math.max(parentTop, child.getBottom() + params.bottomMargin);
            final int bottom = Math.min(parentBottom, top + divider.getIntrinsicHeight());
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int parentLeft = parent.getPaddingLeft();
        final int parentRight = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // keep the divider inside the parent's padding
            final int left = Math.max(parentLeft, child.getRight() + params.rightMargin);
            final int right = Math.min(parentRight, left + divider.getIntrinsicWidth());
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // The offset is added to the bottom for vertical lists and to the right for horizontal
            // ones, which is where drawVertical and drawHorizontal paint.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

}
