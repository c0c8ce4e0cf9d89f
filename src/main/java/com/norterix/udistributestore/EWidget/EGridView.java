/*
 * A two-column GridView that measures tall enough to show every row instead of scrolling them.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度展开以显示全部内容的GridView，固定两列
 */
public class EGridView extends GridView{

    public EGridView(Context context) {
        super(context);
    }

    public EGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits carry the mode; AT_MOST with that size lets the grid report its full content
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public int getNumColumns() {
        // Reports two columns to callers, whatever the numColumns attribute says.
        return 2;
    }
}
