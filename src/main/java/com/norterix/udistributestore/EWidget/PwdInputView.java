/*
 * Adds soft-keyboard handling to PwdInputViewForOrder. A touch that ends focuses the view and asks
 * the input method to show, finishInput hides the keyboard for the view's window, and clear hands
 * off to the parent's clearDigits.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * Password-digit input typed with the soft keyboard: PwdInputViewForOrder plus opening the
 * keyboard on touch, clear() and finishInput().
 */
public class PwdInputView extends PwdInputViewForOrder {

    public interface PwdInputCallback {
        void onInputComplete(String password);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super is never called and every event returns true, so click listeners set on this view
        // do not run.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The view takes focus first, so the keyboard shown next types into it.
            requestFocus();
            inputMethod().showSoftInput(this, 0);
        }
        return true;
    }

    public void clear() {
        clearDigits();
    }

    /** Closes the soft keyboard. */
    public void finishInput() {
        inputMethod().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private InputMethodManager inputMethod() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
