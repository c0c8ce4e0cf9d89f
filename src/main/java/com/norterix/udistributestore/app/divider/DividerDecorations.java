/*
 * A RecyclerView decoration that reserves a fixed number of pixels below every item and paints a
 * solid rectangle of one colour in that gap. The rectangle is inset by left and right padding.
 * Instances come only from DividerBuilder, which starts at 1 px, no padding and black, and copies
 * its values into the private constructor.
 */
package com.norterix.udistributestore.app.divider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class DividerDecorations extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int height;
    private int leftPadding;
    private int rightPadding;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children attached to the parent at draw time get a divider.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int left, right, top, bottom;
            // The rectangle starts at the child's bottom edge and fills the gap reserved in
            // getItemOffsets; because it is drawn in onDrawOver, it is painted over the items.
            top = child.getBottom();
            bottom = top + height;
            left = child.getLeft() + leftPadding;
            right = child.getRight() - rightPadding;
            c.save();
            c.drawRect(left, top, right, bottom, paint);
            c.restore();
        }
    }

    /**
     * Reserves the divider height below each item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every item, including the last, so a gap also appears after the final row.
        outRect.set(0, 0, 0, height);
    }

    public static class DividerBuilder {

        private int height;
        private int leftPadding;
        private int rightPadding;
        private int color;
        private Resources resources;

        public DividerBuilder(Context context) {
            resources = context.getResources();
            // COMPLEX_UNIT_PX with value 1 gives exactly 1 px on any screen density.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                    context.getResources().getDisplayMetrics());
            leftPadding = 0;
            // No builder method changes rightPadding, so built dividers keep it at 0.
            rightPadding = 0;
            color = Color.BLACK;
        }

        public DividerBuilder setHeight(@DimenRes int id) {
            // The dimension resource is converted to whole pixels by getDimensionPixelSize.
            height = resources.getDimensionPixelSize(id);
            return this;
        }

        public DividerBuilder setLeftPadding(@DimenRes int id) {
            leftPadding = resources.getDimensionPixelSize(id);
            return this;
        }

        public DividerBuilder setColorRes(@ColorRes int id) {
            setColor(resources.getColor(id));
            return this;
        }

        public DividerBuilder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public DividerDecorations build() {
            return new DividerDecorations(height, leftPadding, rightPadding, color);
        }

    }

    /**
     * Private, so the builder is the only way to create one; the Paint is made once here and
     * reused for every draw.
     */
    private DividerDecorations(int height, int leftPadding, int rightPadding, int color) {
        this.height = height;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.paint = new Paint();
        paint.setColor(color);
    }

}
