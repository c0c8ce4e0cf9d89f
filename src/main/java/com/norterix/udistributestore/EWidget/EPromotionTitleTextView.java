/*
 * Single-line TextView that handles text ending in "]" when the layout has ellipsized it. In that
 * case it draws its own truncation, so the result ends in "...]" and keeps the closing bracket.
 * All other text is drawn by TextView with its normal end ellipsis.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class EPromotionTitleTextView extends TextView {

    private int availableWidth = 0;
    private Paint paint;

    public EPromotionTitleTextView(Context context) {
        super(context);
        initPaint();
    }

    public EPromotionTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public EPromotionTitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setMaxLines(1);
        // This is the TextView's own paint, so the settings below also apply to its normal
        // drawing.
        paint = this.getPaint();

        paint.setTextSize(this.getTextSize());
        paint.setColor(this.getCurrentTextColor());
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != this.getText() && this.getText().toString().endsWith("]") && this.hasEllipsis()) {
            drawTruncated(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawTruncated(Canvas canvas) {
        String text = this.getText().toString();

        availableWidth = this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        if (paint.measureText(text) > availableWidth) {
            // Finds the first prefix wider than the room left after "...]" and keeps the
            // characters before it. For example, with 200 px available and "...]" measuring 30 px,
            // the longest prefix within 170 px survives. The loop always breaks, because the full
            // text already exceeds availableWidth.
            float ll = paint.measureText("...]");

            for (int i = 0; i < text.length(); i++) {
                String sst = text.substring(0, i + 1);
                float sl = paint.measureText(sst);
                if (sl > availableWidth - ll) {
                    text = text.substring(0, i) + "...]";
                    break;
                }
            }


            // The baseline sits a fixed 13 px above the bottom padding edge rather than being
            // taken from font metrics.
            int baseline = this.getMeasuredHeight() - getPaddingBottom() - 13;
            canvas.drawText(text, getPaddingLeft(), baseline, paint);
        }
    }

    /**
     * 当前是否显示...
     */
    public boolean hasEllipsis() {
        boolean result = false;
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("mLayout");
            f.setAccessible(true);
            Layout layout = (Layout) f.get(this);
            if (layout != null) {
                result = (layout.getEllipsisCount(0) > 0);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

}
