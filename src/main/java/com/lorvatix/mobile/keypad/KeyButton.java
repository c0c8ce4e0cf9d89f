package com.lorvatix.mobile.keypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A keypad key: its background image with its label drawn centred (upper-cased while shift is
 * on). The controller's popup instance shows the pressed letter enlarged.
 */
public class KeyButton extends ImageView {

    public boolean upperCase;
    public int popupWidth;
    public int popupHeight;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";

    public KeyButton(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text size follows the key height, e.g. a 100 px key draws 45 px text.
        textPaint.setTextSize(getHeight() * 0.45f);
        String text = upperCase ? label.toUpperCase() : label;
        // The baseline is the height less ascent and descent, halved; ascent is negative, so this
        // centres the glyphs vertically.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
