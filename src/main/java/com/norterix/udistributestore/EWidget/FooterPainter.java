/*
 * Base for footer painters. A subclass creates footerRegion in its constructor. draw stores the
 * latest bounds in it before the subclass paints, and setState keeps a drag state that the
 * subclass reads while painting.
 */
package com.norterix.udistributestore.EWidget;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The painter of footer
 */
public abstract class FooterPainter {
    protected RectF footerRegion;
    protected int state;
    protected int color;

    public abstract boolean isOverThreshold(float movedDistance);

    public void draw(Canvas canvas,
                     float left,
                     float top,
                     float right,
                     float bottom) {
        if (footerRegion == null) {
            throw new NullPointerException("footerRegion is null, should be initialize in constructor");
        }
        footerRegion.set(left, top, right, bottom);
    }

    public void setState(int state) {
        this.state = state;
    }
}
