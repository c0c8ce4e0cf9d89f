/*
 * Hides the soft keyboard by asking InputMethodManager to close input for a view's window token.
 * setupHideKeyboardOnTouch walks a view tree once and gives each non-EditText view a touch
 * listener that does this.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Hides the soft keyboard, at once or when the user touches outside the text fields. */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies the window's token.
        hideKeyboardIn(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboardIn(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Every view in the tree but the text fields hides the keyboard when touched. */
    public static void setupHideKeyboardOnTouch(View view, final Activity activity) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            // This replaces any touch listener the view already has, and views added after the
            // walk get none.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    // Returning false leaves the touch to the view's own handling, so clicks and
                    // scrolls still work.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupHideKeyboardOnTouch(group.getChildAt(i), activity);
            }
        }
    }
}
