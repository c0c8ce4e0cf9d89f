package com.lorvatix.mobile.sipedit;

/**
 * Told when the keypad of a SipEditText shows or hides, with the keypad height, e.g. to scroll
 * the field above it.
 */
public interface SipDelegator {

    /**
     * Called after the keypad is shown.
     */
    void afterKeyboardShow(SipEditText editText, int keyboardHeight);

    /**
     * Called after the keypad is hidden.
     */
    void afterKeyboardHidden(SipEditText editText, int keyboardHeight);
}
