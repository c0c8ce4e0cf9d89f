/*
 * Lays children out left to right and starts a new row when the next child would pass the width.
 * onMeasure counts rows to size the layout, and onLayout repeats the same walk to place each
 * child, so the two must keep the same wrap rule. Rows are assumed to share one height: the last
 * visible child's height sets the measured row height, and each child's own height sets its row
 * offset.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FlowLinearLayout extends LinearLayout {

    public FlowLinearLayout(Context context) {
        super(context);
    }

    public FlowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以下代码用来计算本布局的高度
        int myViewGroupWidth = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int lineWidth = 0,
                lineHeight = 0,
                lines = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                // Spec 0 is UNSPECIFIED, so each child takes its natural size regardless of this
                // layout's limits.
                childView.measure(0, 0);
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                lineWidth += childWidth;
                lineHeight = childHeight;
                // Example: a width of 300 with three 120 px children gives 120, 240, then 360,
                // which is over 300. The third child starts row 2, and the height is two child
                // heights. A child wider than the row also wraps even when it comes first, which
                // leaves row 1 empty.
                if (lineWidth > myViewGroupWidth) {
                    lineWidth = childWidth;
                    lines++;
                }
            }
        }
        int myViewGroupHeight = (lines + 1) * lineHeight;
        setMeasuredDimension(myViewGroupWidth, myViewGroupHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int curWidth = r - l;
        // 该行已占用的宽度
        int lineWidth = 0;
        int lines = 0;
        for (
                int i = 0; i < count; i++) {

            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                lineWidth += childWidth;
                // Bottom edge of this child's row, using this child's height as the row height.
                // Positions start at 0 and ignore padding.
                int lineHeight = lines * childHeight + childHeight;
                // 换行
                if (lineWidth > curWidth) {
                    lines++;
                    lineHeight = lines * childHeight + childHeight;
                    lineWidth = childWidth;
                }
                // 为子视图在ViewGroup中定位
                childView.layout(lineWidth - childWidth, lineHeight - childHeight, lineWidth, lineHeight);
            }
        }
    }
}
