/*
 * A TextView that draws its own text, centered and filled with a horizontal two-color gradient
 * spanning the view width, then strokes a pill-shaped border with the same gradient.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 渐变色文字及圆角边框的TextView
 */
public class EGradualTextView extends TextView {

    private Paint textPaint;
    private Paint strokePaint;

    private LinearGradient gradient;

    private int viewWidth = 0;

    private Rect textBounds;

    public EGradualTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        textBounds = new Rect();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE); //只画边框
        strokePaint.setStrokeWidth(3); //笔刷粗细
        // This fixed padding overrides any padding given in XML.
        setPadding(20, 5, 20, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        // This is the TextView's own paint, so the shader and stroke width set on it persist past
        // this draw.
        textPaint = getPaint();
        //获得当前的需要显示的文本
        String instruction = getText().toString();
        textPaint.getTextBounds(instruction, 0, instruction.length(), textBounds);

        //设置文本渐变
        gradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{-15621545, -10179568}, null, Shader.TileMode.REPEAT);
        textPaint.setShader(gradient);

        // 设置文字描边
        textPaint.setStrokeWidth(0.5f);

        textPaint.setTextSize(getTextSize());
        // Centers the text by its measured bounds; e.g. a width of 200 and a text width of 60 give
        // x = 70.
        canvas.drawText(instruction, this.getMeasuredWidth() / 2 - textBounds.width() / 2, this.getMeasuredHeight() / 2 + textBounds.height() / 2 - 3.5f, textPaint);

        strokePaint.setShader(gradient);
        // Inset by 2 px so the 3 px stroke is not clipped; a corner radius of half the height
        // rounds both ends fully.
        canvas.drawRoundRect(new RectF(2, 2, this.getWidth() - 2, this.getHeight() - 2), this.getHeight() / 2, this.getHeight() / 2, strokePaint);
    }
}
