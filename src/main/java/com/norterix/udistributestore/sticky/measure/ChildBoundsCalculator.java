/*
 * Fills a caller-owned Rect with a view's four margins, so the Rect holds sizes, not screen
 * coordinates.
 */
package com.norterix.udistributestore.sticky.measure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads a view's margins into a Rect (left, top, right, bottom).
 */
public class ChildBoundsCalculator {

    public void calculateBounds(Rect bounds, View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            bounds.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        } else {
            // Layout params without margin fields count as zero margins, so no stale values are
            // left in the Rect.
            bounds.set(0, 0, 0, 0);
        }
    }
}
