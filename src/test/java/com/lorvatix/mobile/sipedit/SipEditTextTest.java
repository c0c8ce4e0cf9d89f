/*
 * Drives a SipEditText under Robolectric. show puts a field, configured by the caller, on a fresh
 * activity and taps it to raise the keypad. type taps keys by view id on whichever keyboard is
 * visible, and idle drains the main looper after every step so that posted work has run before the
 * next check. One test types with encryption on and decrypts the result with the matching private
 * key; the other turns encryption off and checks the regex, the length cap and the back key.
 */
package com.lorvatix.mobile.sipedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.keypad.KeypadController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

/** The host's part: a page with the secure field, the server's key and random, and a finger on the keys. */
@RunWith(RobolectricTestRunner.class)
public class SipEditTextTest {

    /**
     * View ids of the keypad's keys, each looked up on the visible board; digit keys are tapped by
     * their raw ids instead.
     */
    private static final int Q = 1001, A = 1011, B = 1024, C = 1022, SHIFT = 1027, DEL = 100, TO_NUMBERS = 102,
            DONE = 101, TO_LETTERS = 103, SPACE = 104;

    private SipEditText field;
    private KeypadController keypad;

    @Test
    public void typeOnTheSecureKeypadAndGetTheEncryptedValue() throws Exception {
        // The test keeps the private half of a fresh pair to decrypt what the field produces.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) key.getPublic();
        show(() -> {
            field.setPublicKey(0, pub.getModulus().toString(16), pub.getPublicExponent().toString(16));
            field.setServerRandom("R8");
        });
        assertTrue(field.isKeyBoardShowing());
        assertTrue(keypad.container.isAttachedToWindow());

        // Three letters and a delete leave "ab", the four number keys add four digits, and
        // TO_LETTERS switches back, so six characters show as six bullets.
        type(A, B, C, DEL, TO_NUMBERS, 994, 992, 996, 1000, TO_LETTERS);
        assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022", field.getText().toString());
        assertEquals(View.VISIBLE, keypad.letterKeyboard.getVisibility());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key.getPrivate());
        // The encrypted value is Base64 that decrypts under RSA/ECB/PKCS1Padding to the typed text
        // followed by the server random, here "ab3159" plus "R8".
        assertEquals("ab3159R8", new String(rsa.doFinal(Base64.getDecoder().decode(field.getEncryptData())), "UTF-8"));
        assertArrayEquals(new int[] {2, 0}, field.getPassLevel());
        type(SPACE);
        assertEquals("ab3159 R8", new String(rsa.doFinal(Base64.getDecoder().decode(field.getEncryptData())), "UTF-8"));

        type(DONE);
        assertFalse(field.isKeyBoardShowing());
        assertFalse(keypad.container.isAttachedToWindow());
    }

    @Test
    public void theKeypadKeepsToTheInputRegexAndTheMaximumLength() {
        show(() -> {
            field.setEncryptState(false);
            field.setInputRegex("[a-z0-9]");
            field.setMaxLength(6);
        });
        // Only one "q" lands: the tap made while shift is on fails the lowercase-only regex, and
        // the second shift turns it off.
        type(SHIFT, Q, SHIFT, Q);
        assertEquals("q", field.getText().toString());
        // DEL first removes the "q"; seven digit keys are then tapped, but the maximum length of 6
        // keeps six.
        type(DEL, TO_NUMBERS, 992, 993, 994, 995, 996, 997, 998);
        assertEquals("123456", field.getText().toString());
        assertArrayEquals(new int[] {1, 1}, field.getPassLevel());

        field.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(field.isKeyBoardShowing());
    }

    /** A page holding the field, set up by the host, then a tap on the field. */
    private void show(Runnable setUp) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        field = new SipEditText(page);
        setUp.run();
        page.setContentView(field);
        idle();
        // A down and an up at one point make a tap; idling afterwards lets the keypad appear
        // before its private keyBoard field is read.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        keypad = ReflectionHelpers.getField(field, "keyBoard");
    }

    /** Taps the keys by id on whichever keyboard shows them. */
    private void type(int... ids) {
        for (int id : ids) {
            // The board is chosen again for every id, because TO_NUMBERS and TO_LETTERS change
            // which keyboard is visible.
            View board = keypad.letterKeyboard.getVisibility() == View.VISIBLE ? keypad.letterKeyboard
                    : keypad.numberKeyboard;
            View key = board.findViewById(id);
            float x = key.getLeft() + key.getWidth() / 2f;
            float y = key.getTop() + key.getHeight() / 2f;
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
