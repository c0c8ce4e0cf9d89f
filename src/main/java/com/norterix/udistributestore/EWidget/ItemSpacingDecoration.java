/*
 * Gives every RecyclerView item a one-pixel inset on all four sides, so adjacent items end up two
 * pixels apart.
 */
package com.norterix.udistributestore.EWidget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 处理item之间的空行
 */
class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(1, 1, 1, 1);
    }

}
