/*
 * Draws a header view onto a canvas at a given offset. When the layout manager clips to padding,
 * the drawing is clipped to the RecyclerView's padded area, trimmed by the header's own bounds
 * along the cross axis. Orientation comes from the injected provider, and header bounds come from
 * a bounds calculator.
 */
package com.norterix.udistributestore.sticky.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norterix.udistributestore.sticky.measure.ChildBoundsCalculator;
import com.norterix.udistributestore.sticky.orientation.OrientationProvider;

public class StickyHeaderDecoration {

    private final OrientationProvider orientationProvider;

    private final ChildBoundsCalculator boundsCalculator;
    /**
     * A single Rect reused by every drawHeader call to hold the clip area.
     */
    private final Rect clipBounds = new Rect();
    private StickyHeaderDecoration(
            final OrientationProvider orientationProvider,
            final ChildBoundsCalculator boundsCalculator) {
        this.orientationProvider = orientationProvider;
        this.boundsCalculator = boundsCalculator;
    }

    public StickyHeaderDecoration(final OrientationProvider orientationProvider) {
        this(orientationProvider, new ChildBoundsCalculator());
    }

    public void drawHeader(final RecyclerView parent, final Canvas canvas, final View header,
                           final Rect offset) {
        // The save and restore around this block keep the clip and translation from affecting
        // whatever is drawn on the canvas afterwards.
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            calculateHeaderBounds(clipBounds, parent, header);
            canvas.clipRect(clipBounds);
        }
        // The header draws in its own coordinates, so translating by the offset places it at the
        // sticky position.
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }

    private void calculateHeaderBounds(final Rect bounds, final RecyclerView parent, final View header) {
        boundsCalculator.calculateBounds(bounds, header);
        // The calculated header bounds are overwritten; only their right edge (vertical) or bottom
        // edge (horizontal) survives, subtracted from the padded extent. Example: a vertical list
        // 1080 wide with 16 padding on each side and a calculated right of 40 gets a clip right
        // edge of 1080 - 16 - 40 = 1024.
        if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            bounds.set(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - bounds.right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            bounds.set(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - bounds.bottom);
        }
    }

}
