/*
 * A focusable View that collects a fixed-length numeric code from the soft keyboard and draws it
 * as a row of boxed cells, with one dot per entered digit. onCreateInputConnection asks the
 * keyboard for numbers, and DeleteAwareInputConnection turns backspace into key events, so
 * keystrokes end up in KeyHandler. KeyHandler edits the shared digits list, redraws, and passes
 * the joined digits to the callback once the list reaches maxLength. setResult fills the same list
 * from a string, and onMeasure sets the cell size that onDraw uses.
 */
package com.norterix.udistributestore.EWidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.norterix.udistributestore.app.R;

import java.util.ArrayList;

public class PwdInputViewForOrder extends View {
    /**
     * Entered digits, each from 0 to 9, in typing order; key input never lets the list grow past
     * maxLength.
     */
    private ArrayList<Integer> digits;
    private InputMethodManager inputMethodManager;
    private ObjectAnimator focusAnimator;

    private int borderColor;
    private int dotColor;
    /**
     * Number of cells, and the digit count that counts as a complete entry; it defaults to 6.
     */
    private int maxLength;

    private Paint dotPaint;
    private Paint borderPaint;

    private float focusLineWidth;
    /**
     * Side length of one cell in pixels; it starts at 30dp and onMeasure overwrites it.
     */
    private int cellSize;
    private RectF boxRect;
    private int cornerRadius;
    private PwdInputView.PwdInputCallback callback;

    public PwdInputViewForOrder(Context context) {
        super(context);
        init(null);
    }

    public PwdInputViewForOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PwdInputViewForOrder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    void init(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;

        //enable key events
        setFocusable(true);
        setFocusableInTouchMode(true);

        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        digits = new ArrayList<>();

        //read attributes
        if (attrs != null) {
            // Attributes by position in R.styleable.PwdInputView: 0 is the length, 1 the border
            // color and 2 the dot color.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PwdInputView);
            borderColor = a.getColor(1, Color.LTGRAY);
            dotColor = a.getColor(2, Color.GRAY);
            maxLength = a.getInt(0, 6);
            a.recycle();
        } else {
            this.borderColor = Color.LTGRAY;
            this.dotColor = Color.GRAY; // for preview mode
            this.maxLength = 6; // for preview mode
        }
        //initial cell size, if width is not specified
        cellSize = (int) (30 * density);

        //init painters
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStrokeWidth(3);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        //misc init
        boxRect = new RectF();
        // With a factor of 0 the radius is always 0, so the box has square corners and the
        // gain-focus animation target is the full width.
        cornerRadius = (int) (0 * density);
        focusLineWidth = 0; // initially invisible
        setOnKeyListener(new KeyHandler());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST (wrap content) maps to -1; EXACTLY and UNSPECIFIED pass the spec size
        // through, so both count as fixed below.
        int widthSpecSize = getWidthSpecSize(widthMeasureSpec);
        int heightSpecSize = getHeightSpecSize(heightMeasureSpec);
        int originWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int originHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth, measuredHeight;

        // -1 means the size is not fixed (AT_MOST)
        if (widthSpecSize == -1) {
            // Example with maxLength 6 and an exact height of 120px: width becomes 6 × 120 = 720,
            // height is 120 and each cell is 120 wide, before the final cap below.
            if (heightSpecSize != -1) {
                //if width is wrap content and height is fixed
                measuredWidth = maxLength * heightSpecSize;
                measuredHeight = heightSpecSize;
                cellSize = measuredHeight;
            } else {
                //if both dimen are wrap content
                measuredWidth = cellSize * maxLength;
                measuredHeight = cellSize;
            }
        } else {
            measuredWidth = widthSpecSize;
            if (heightSpecSize == -1) {
                //if width is fixed and height is wrap content
                measuredHeight = measuredWidth / maxLength;
                cellSize = measuredHeight;
            } else {
                //width and height are fixed
                measuredHeight = heightSpecSize;
                // Here the cells follow the width only, and the fixed height is not considered.
                cellSize = measuredWidth / maxLength;
            }
        }
        // Capping keeps the result within the parent's limit even when maxLength × cellSize is
        // larger. For example, 6 × 90 = 540 against an AT_MOST width of 500 gives 500, and
        // cellSize is not recomputed.
        setMeasuredDimension(Math.min(measuredWidth, originWidth),
                Math.min(measuredHeight, originHeight));
    }

    private int getWidthSpecSize(int widthMeasureSpec) {
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        return specMode == View.MeasureSpec.AT_MOST ? -1 : specSize;
    }

    private int getHeightSpecSize(int heightMeasureSpec) {
        int specMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
        return specMode == View.MeasureSpec.AT_MOST ? -1 : specSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Ends any running focus animation first, so it jumps to its end value and the new
        // animation starts from there instead of running alongside it.
        if (focusAnimator != null)
            focusAnimator.end();
        if (gainFocus) {
            //slide out
            focusAnimator = ObjectAnimator.ofFloat(PwdInputViewForOrder.this, "FocusLine",
                    focusLineWidth, PwdInputViewForOrder.this.getWidth() - 2 * cornerRadius);
        } else {
            //slide in
            focusAnimator = ObjectAnimator.ofFloat(PwdInputViewForOrder.this, "FocusLine",
                    focusLineWidth, 0);
            // Losing focus also requests that the soft keyboard be hidden.
            inputMethodManager.hideSoftInputFromInputMethod(getWindowToken(), 0);
        }
        // A one-second animation with overshoot, so the value passes its target and then settles
        // back.
        focusAnimator.setDuration(1000)
                .setInterpolator(new OvershootInterpolator());
        focusAnimator.start();


    }


    /**
     * This is where you step to actual focus gain or lose:
     * This block of code will guaranteed any time your app lose focus
     * will hide the keyboard for you.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            Log.d("----------", "pwdinputview---");
        } else {
            Log.d("--------", "showsoftinput----");
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting 2 keeps the 2px border stroke from being cut off at the right and bottom
        // edges.
        int width = getWidth() - 2;
        int height = getHeight() - 2;

        //draw the round rect
        boxRect.set(0, 0, width, height);
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, borderPaint);

        //draw the lines
        for (int i = 1; i < maxLength; i++) {
            // Dividers go between cells only, at i × cellSize for i from 1 to maxLength − 1; with
            // 6 cells and cellSize 90 they fall at x = 90, 180, 270, 360 and 450.
            int xAxis = i * cellSize;
            canvas.drawLine(xAxis, 0, xAxis, height, borderPaint);
        }

        //draw the pwd dot
        int radius = cellSize / 6;
        // Draws one filled dot per entered digit, centered in its cell at ((i + 0.5) × cellSize,
        // cellSize / 2) with radius cellSize / 6. With cellSize 90 the first dot sits at (45, 45)
        // with radius 15. The digit values themselves are never drawn.
        for (int i = 0; i < digits.size(); i++) {
            canvas.drawCircle((float) ((i + 0.5) *
                    cellSize), cellSize / 2, radius, dotPaint);
        }
    }

    //we return true here so as to make use of onKey events
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        //define the input type to be digit and in done mode
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        // Requests a numeric keyboard with a Done action. The connection is created with
        // fullEditor false, a mode in which BaseInputConnection delivers committed characters to
        // the view as key events.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return new DeleteAwareInputConnection(this, false);
    }

    /**
     * Without a callback nothing is reported, and setResult does nothing at all.
     */
    public void setInputCallBack(PwdInputView.PwdInputCallback inputCallBack) {
        this.callback = inputCallBack;
    }

    public void clearDigits() {
        // Resets the entry and redraws the empty cells; no callback is fired.
        digits.clear();
        invalidate();
    }

    private void setFocusLine(float focusLine) {
        this.focusLineWidth = focusLine;
        invalidate();
    }

    /**
     * Replaces the current digits with those of result, one per character, and fires the callback
     * if that fills every cell. It does nothing unless a callback is set, and an empty result just
     * clears the digits. A result longer than 6 characters clears the digits without redrawing,
     * and a non-digit character makes Integer.parseInt throw NumberFormatException. Example:
     * "123456" with maxLength 6 gives [1,2,3,4,5,6] and reports "123456".
     */
    public void setResult(String result) {
        if (null != callback) {
            digits.clear();
            if (TextUtils.isEmpty(result)) {
                invalidate();
            } else {
                if (result.length() <= 6) {
                    for (int i = 0; i < result.length(); i++) {
                        digits.add(Integer.parseInt(result.substring(i, i + 1)));
                    }
                    invalidate();
                    notifyIfComplete();
                }
            }
        }
    }

    /**
     * Reports only an exact fill. The digits are joined in order, so [0,4,2,…] becomes "042…", and
     * leading zeros are kept because each digit is appended separately.
     */
    private void notifyIfComplete() {
        if (digits.size() == maxLength && callback != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Integer digit : digits) {
                stringBuffer.append(digit.intValue());
            }
            callback.onInputComplete(stringBuffer.toString());
        }
    }

    /**
     * Handles the key events that come from the keyboard or from DeleteAwareInputConnection.
     */
    class KeyHandler implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key-down only, so each press is processed once; shifted keys are ignored.
            if (event.getAction() != KeyEvent.ACTION_DOWN || event.isShiftPressed())
                return false;

            //process only the number keys
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                if (digits.size() < maxLength) {
                    // The key code offset gives the digit value, so KEYCODE_7 − KEYCODE_0 = 7.
                    // Digit keys are consumed even when every cell is already full.
                    digits.add(keyCode - KeyEvent.KEYCODE_0);
                    invalidate();
                    notifyIfComplete();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (!digits.isEmpty()) {
                    // Backspace removes the last digit; on an empty list the key is still
                    // consumed.
                    digits.remove(digits.size() - 1);
                    invalidate();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter only reports an entry that is already complete; a partial entry is
                // ignored.
                notifyIfComplete();
                return true;
            }
            //let it go
            return false;
        }

        /**
         * Same logic as the outer notifyIfComplete; calls made inside onKey bind to this copy.
         */
        void notifyIfComplete() {
            if (digits.size() == maxLength && callback != null) {
                StringBuffer stringBuffer = new StringBuffer();
                for (Integer digit : digits) {
                    stringBuffer.append(digit.intValue());
                }
                callback.onInputComplete(stringBuffer.toString());
            }
        }
    }

    /**
     * Routes backspace through KeyHandler by converting it into DEL key events.
     */
    class DeleteAwareInputConnection extends BaseInputConnection {

        public DeleteAwareInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Many soft keyboards send a one-character delete before the cursor for backspace.
            // Here it becomes a DEL down and up pair, and the up event is sent only if the down
            // event succeeded. Other delete requests get the default handling.
            if (beforeLength == 1 && afterLength == 0) {
                boolean down = super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return down && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
