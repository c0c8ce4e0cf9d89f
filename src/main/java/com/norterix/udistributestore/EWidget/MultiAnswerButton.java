/*
 * An answer button built on LinearLayout that inflates a layout holding an icon, a sub-icon and
 * two texts, and reads their sizes, texts and checked/unchecked drawables from styled attributes
 * in the constructor. None of these values is applied there. Each onDraw pushes the drawables that
 * match the checked flag, the icon sizes and the texts into the child views. setChecked changes
 * the flag and calls invalidate, so the next draw swaps the drawables.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

public class MultiAnswerButton extends LinearLayout {
    ImageView iconView;
    ImageView subIconView;
    TextView topTextView;
    TextView leftTextView;
    float iconSize;
    float iconMargin;
    float subIconWidth;
    float subIconHeight;
    String topText;
    String leftText;
    int checkedIconRes;
    int uncheckedIconRes;
    int checkedSubIconRes;
    int uncheckedSubIconRes;
    boolean checked = false;

    public MultiAnswerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_multianswerbtn, this, true);
        // onDraw applies the icons, sizes and texts, so the layout must draw even without a
        // background.
        setWillNotDraw(false);
        // Attributes are read by position in R.styleable.qattrs: 0 to 3 are pixel sizes that
        // default to 0, 4 and 5 are string resources, and 7 to 10 are drawable ids that default to
        // 0. Position 6 is not read here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qattrs);
        iconSize = typedArray.getDimensionPixelSize(0, 0);
        iconMargin = typedArray.getDimensionPixelSize(1, 0);
        subIconWidth = typedArray.getDimensionPixelSize(2, 0);
        subIconHeight = typedArray.getDimensionPixelSize(3, 0);
        // Each text is loaded only when its attribute is set; otherwise it stays null and onDraw
        // hides the matching TextView.
        if (typedArray.hasValue(4)) {
            topText = getResources().getString(typedArray.getResourceId(4, 0));
        }
        if (typedArray.hasValue(5)) {
            leftText = getResources().getString(typedArray.getResourceId(5, 0));
        }
        checkedIconRes = typedArray.getResourceId(7, 0);
        uncheckedIconRes = typedArray.getResourceId(8, 0);
        checkedSubIconRes = typedArray.getResourceId(9, 0);
        uncheckedSubIconRes = typedArray.getResourceId(10, 0);
        iconView = (ImageView) findViewById(com.yglibary.R.id.icon);
        subIconView = (ImageView) findViewById(R.id.subicon);
        topTextView = (TextView) findViewById(R.id.top_text);
        leftTextView = (TextView) findViewById(R.id.left_text);
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the view's parent must supply that type. The floats
     * are truncated, so 24.7 becomes 24, and an unset size of 0 gives a zero-sized view.
     */
    private void setViewSize(ImageView iconView, float w, float h) {
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.width = (int) w;
        layoutParams.height = (int) h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (checked) {
            iconView.setImageResource(checkedIconRes);
            subIconView.setImageResource(checkedSubIconRes);
        } else {
            iconView.setImageResource(uncheckedIconRes);
            subIconView.setImageResource(uncheckedSubIconRes);
        }
        setViewSize(iconView, iconSize, iconSize);
        setViewSize(subIconView, subIconWidth, subIconHeight);
        if (TextUtils.isEmpty(topText)) {
            topTextView.setVisibility(GONE);
        } else {
            topTextView.setText(topText);
        }
        if (TextUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(GONE);
        } else {
            leftTextView.setText(leftText);
        }
        super.onDraw(canvas);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }
}
