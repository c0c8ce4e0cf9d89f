/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when that icon is tapped. The view registers itself as its own focus listener and
 * text watcher. Focus changes and text edits both call setClearIconVisible, which swaps only the
 * right compound drawable and keeps the other three. An optional callback is told when focus is
 * gained or lost. An optional centered mode centers the empty field and hides its cursor.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norterix.udistributestore.app.R;

/**
 * 带有清除按钮的EditText
 *
 */
public class EDeleteEditText extends EditText implements TextWatcher,View.OnFocusChangeListener{

    /**
     * 清除按钮图标
     */
    private Drawable clearIcon;

    /**
     * 是否获得焦点
     */
    private boolean hasFocus;

    /**
     * 是否让文字居中
     */
    private Boolean textCentered = false;

    /**
     * 焦点改变时的回调
     */
    private OnFocusChangeCallback focusListener;

    public EDeleteEditText(Context context) {
        this(context, null);
    }

    public EDeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EDeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    /**
     * 初始化清除图标, 监听EditText的焦点和文字改变
     */
    private void initClearIcon() {
        // Index 2 of the compound drawables is the right one, so a right icon set in XML is
        // reused; otherwise the default resource is loaded.
        clearIcon = getCompoundDrawables()[2];
        if(clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.btn_search);
        }
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds
        // rather than its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden; it appears only once the field has both focus and text.
        setClearIconVisible(false);
        // Calling setOnFocusChangeListener from outside would replace this and stop the icon from
        // toggling, so outside code listens through setOnFocusChange instead.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // A right drawable is present only while the icon is shown, so taps there do nothing
            // while it is hidden.
            Drawable drawable = getCompoundDrawables()[2];
            if(drawable != null) {
                // The hit area runs from where the total right padding begins to where the plain
                // right padding begins, which is the column the icon occupies.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if(touchable) {
                    this.setText("");
                }
            }
        }

        // The event is still passed on, so normal cursor and focus handling happens after a clear
        // as well.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if(hasFocus) {
            // On gaining focus the icon reappears only if there is text to clear.
            setClearIconVisible(getText().length() > 0);
            if(focusListener != null) {
                focusListener.onFocusGained();
            }
        } else {
            setClearIconVisible(false);
            if(focusListener != null) {
                focusListener.onFocusLost();
            }
        }
    }

    /**
     * 设置清除图标的显示和隐藏, 调用setCompoundDrawables为EditText绘制上去
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(hasFocus) {
            // Edits toggle the icon only while focused, so setText on an unfocused field leaves it
            // hidden.
            setClearIconVisible(s.length() > 0);
        }
        // The null check lets setTextCenter(null) turn the mode off without unboxing a null.
        if(textCentered != null && textCentered) {
            if(getText().length() > 0) {
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setCursorVisible(true);
            } else {
                // Empty text is centered both ways with the cursor hidden; once text is typed it
                // returns to start-aligned, vertically centered text with a visible cursor.
                this.setGravity(Gravity.CENTER);
                this.setCursorVisible(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置显示文字居中
     * @param textCentered
     */
    public void setTextCenter(Boolean textCentered) {
        this.textCentered = textCentered;
    }

    /**
     * 设置焦点监听器
     * @param callback
     */
    public void setOnFocusChange(OnFocusChangeCallback callback) {
        this.focusListener = callback;
    }

    public interface OnFocusChangeCallback {

        void onFocusGained();

        void onFocusLost();
    }
}
