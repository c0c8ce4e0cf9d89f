package com.lorvatix.mobile.keypad;

/**
 * The input field served by a KeypadController (SipEditText).
 */
public interface KeypadListener {

    /** The done key was pressed. */
    void onCloseKeyBoard();

    /**
     * The keypad has been shown.
     */
    void onKeyBoardShown();

    /**
     * The keypad has been hidden.
     */
    void onKeyBoardHidden();

    /** Returns true when the character was taken, so that the cryptor keeps it. */
    boolean onInsertCharacters(String characters);

    /** Returns true when a character was removed, so that the cryptor drops its last one. */
    boolean onDeleteCharacter();
}
