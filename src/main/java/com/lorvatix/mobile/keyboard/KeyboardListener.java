package com.lorvatix.mobile.keyboard;

import android.view.View;

/**
 * Key events of a KeyboardView, handled by the KeypadController.
 */
public interface KeyboardListener {

    /** A character key (a KeyButton) was released. */
    void onKeyInput(View view);

    /**
     * The delete key was pressed.
     */
    void onDelete();

    void showNumberKeyboard();

    void showLetterKeyboard();

    /**
     * The done key was pressed.
     */
    void onDone();
}
