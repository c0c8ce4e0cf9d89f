/*
 * Draws the view's text itself on a single line, cutting text that ends in "]" down to an
 * estimated character count and closing it with "...]". The available width is the canvas clip
 * minus padding and, for linear, relative or frame layout params, minus the horizontal margins.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SingleLineTextWithBracketTextView extends TextView {

    public SingleLineTextWithBracketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by setTextEx. If it is still null at the first draw it is taken from getText and kept,
     * so later setText calls are not picked up.
     */
    String fullText;

    public void setTextEx(String text) {
        fullText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is never called, so only the text drawn below appears.
        if(fullText==null)fullText=getText().toString();

        Rect r = new Rect(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());

        if (r != null && fullText != null && fullText.length() > 0) {

            int self_top=0;
            int self_left=0;
            int self_width = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft();

            // Each cast is tried in turn and a failed one is ignored; the params type that matches
            // supplies the margins and left offset.
            try {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) getLayoutParams();
                self_top = p.topMargin;
                self_left=p.leftMargin;
                self_width = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft() - p.rightMargin - p.leftMargin;
            } catch (Exception e) {
            }
            try {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getLayoutParams();
                self_top = p.topMargin;
                self_left=p.leftMargin;
                self_width = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft() - p.rightMargin - p.leftMargin;
            } catch (Exception e) {
            }
            try {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
                self_top = p.topMargin;
                self_left=p.leftMargin;
                self_width = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft() - p.rightMargin - p.leftMargin;
            } catch (Exception e) {
            }

            int width = self_width;
            // Estimates how many characters fit by treating each as one text size wide, e.g. 300px
            // at 30px text gives 10.
            int charLength = (int) (width / this.getTextSize());

            TextPaint tp = new TextPaint();
            tp.setAntiAlias(true);
            tp.setTextSize(getTextSize());
            tp.setColor(getCurrentTextColor());
            tp.setTextAlign(Paint.Align.LEFT);//设置居左显示
            String text = fullText;
            if (fullText.endsWith("]")) {
                int btLength = (int) (tp.measureText("" + "...]") / getTextSize());
                if (fullText.length() > charLength && charLength > 3) {
                    // Keeps charLength minus the larger of 3 and btLength characters, e.g. 15
                    // characters with charLength 10 and btLength 1 become the first 7 plus "...]".
                    text = fullText.substring(0, charLength - (btLength <= 3 ? 3 : btLength)) + "...]";
                }
            }

            // The baseline sits half a text size below the vertical centre of the padded area.
            canvas.drawText(text, self_left+getPaddingLeft(), r.centerY() + getTextSize() / 2, tp);

        }
    }
}
