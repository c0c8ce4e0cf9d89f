/*
 * Turns raw touch events on a KeyboardView into key feedback and input. Each event looks up the
 * key under the touch point with getKeyAt; that key is highlighted while held, may be previewed in
 * a floating popup, and is clicked on release. pressedView carries the key found on ACTION_DOWN,
 * or on the last key-changing ACTION_MOVE, to later events, so a gesture must begin with a down
 * event before move or up compare against it. Sound, highlighting and the popup run only once
 * keyboardConfig.initialized is set, while pressedView tracking and the release click run
 * regardless.
 */
package com.lorvatix.mobile.keyboard;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorvatix.mobile.keypad.KeyButton;
import com.lorvatix.mobile.keypad.KeyChars;
import com.lorvatix.mobile.keypad.KeypadController;

public final class KeyTouchListener implements View.OnTouchListener {
    private final KeyboardView keyboard;
    private final KeypadController keyboardConfig;
    /**
     * Key under the finger at the last down or key-changing move; ACTION_UP uses it to reset a key
     * the finger slid away from.
     */
    private View pressedView;

    public KeyTouchListener(KeypadController config, KeyboardView keyboard) {
        this.keyboardConfig = config;
        this.keyboard = keyboard;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent mevent) {
        // Each recognised action sets this to true so the view keeps receiving the rest of the
        // gesture; any other action returns false.
        boolean handled = false;
        final int action = mevent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int downX = (int) mevent.getX();
                int downY = (int) mevent.getY();
                View keyDown = keyboard.getKeyAt(downX, downY);
                // Before initialization only pressedView is recorded below, with no sound,
                // highlight or popup.
                if (keyboardConfig.initialized) {
                    // 按键音
                    if (keyboardConfig.context != null) {
                        ((AudioManager) keyboardConfig.context.getSystemService("audio")).playSoundEffect(5, 0.5F);
                    }
                    keyboard.setPressedImage(keyDown);
                    if (isPopupAllowed(keyDown)) {
                        showPopup(keyDown);
                    }
                }
                pressedView = keyDown;
                handled = true;
                break;
            // A cancelled gesture resets the image and popup but, unlike ACTION_UP, dispatches no
            // click.
            case MotionEvent.ACTION_CANCEL:
                int cancelX = (int) mevent.getX();
                int cancelY = (int) mevent.getY();
                View keyCancel = keyboard.getKeyAt(cancelX, cancelY);
                if (keyboardConfig.initialized) {
                    keyboard.setNormalImage(keyCancel);
                    if (isPopupAllowed(keyCancel)) {
                        hidePopup();
                    }
                }
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) mevent.getX();
                int upY = (int) mevent.getY();
                View keyUp = keyboard.getKeyAt(upX, upY);
                if (keyboardConfig.initialized) {
                    keyboard.setNormalImage(keyUp);
                    // When the finger is released over a different key than the one last pressed,
                    // the earlier key is reset too; otherwise it would stay drawn as pressed.
                    if (!isSameView(keyUp, pressedView)) {
                        keyboard.setNormalImage(pressedView);
                    }
                    if (isPopupAllowed(keyUp)) {
                        hidePopup();
                    }
                }
                // The click goes to the key under the release point, not the one first touched,
                // and fires even when the config is not initialized.
                keyboard.dispatchClick(keyUp);
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) mevent.getX();
                int moveY = (int) mevent.getY();
                View keyMove = keyboard.getKeyAt(moveX, moveY);
                // Only a change of key does any work, so small movements within one key leave the
                // highlight and popup as they are.
                if (!isSameView(keyMove, pressedView)) {
                    if (keyboardConfig.initialized) {
                        keyboard.setNormalImage(pressedView);
                        keyboard.setPressedImage(keyMove);
                        // Sliding onto a key with no popup, for example any key of the numeric
                        // keyboard, hides the popup left over from the previous key.
                        if (isPopupAllowed(keyMove)) {
                            showPopup(keyMove);
                        } else {
                            hidePopup();
                        }
                    }
                    // Recorded even before initialization, so ACTION_UP can still compare against
                    // it.
                    pressedView = keyMove;
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Keys are compared by view id rather than by identity, so two views that share an id count as
     * the same key.
     */
    private static boolean isSameView(View keyView, View tureView) {
        return keyView.getId() == tureView.getId();
    }

    /**
     * Popups appear only on non-large screens, only for a LetterKeyboard, and only for KeyButton
     * keys.
     */
    private boolean isPopupAllowed(View key) {
        return !keyboard.isLargeScreen() && keyboard instanceof LetterKeyboard && key instanceof KeyButton;
    }

    private void showPopup(View key) {
        View parent = key;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Left screen edge of the key minus half its width minus 1; for example, a key at screen x
        // 200 that is 100 wide gives 200 - 50 - 1 = 149.
        int x = location[0] - parent.getMeasuredWidth() / 2 - 1;
        // Distance from the key's top edge to the bottom of the screen. For example, a screen
        // height of 1920 and a key top of 1500 give 420, so the bottom-anchored popup sits
        // directly above the key.
        int y = keyboard.getScreenHeight() - location[1];
        KeypadController config = keyboardConfig;
        // The label comes from the key id and its upperCase flag.
        String text = KeyChars.getKeyText(parent.getId(), ((KeyButton) parent).upperCase);
        // Without a popup view nothing is shown, although the position has already been computed.
        if (config.popupView != null) {
            config.popupView.setLabel(text);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // 以屏幕左下角为基准定位弹出框
            params.gravity = 83;
            params.x = x;
            params.y = y;
            params.width = config.popupView.popupWidth;
            params.height = config.popupView.popupHeight;
            params.type = 2;
            params.flags = 536;
            params.format = 1;
            // A popup already on screen is moved and relabelled in place, so sliding across
            // several keys reuses one window instead of adding the view again.
            if (config.popupView.isShown()) {
                ((WindowManager) config.context.getSystemService("window")).updateViewLayout(config.popupView, params);
            } else {
                ((WindowManager) config.context.getSystemService("window")).addView(config.popupView, params);
            }
        }
    }

    private void hidePopup() {
        KeypadController config = keyboardConfig;
        // Checking isShown first means repeated hides, such as a cancel after an up, never try to
        // remove a view that is not attached.
        if (config.popupView != null && config.popupView.isShown()) {
            ((WindowManager) config.context.getSystemService("window")).removeViewImmediate(config.popupView);
        }
    }
}
