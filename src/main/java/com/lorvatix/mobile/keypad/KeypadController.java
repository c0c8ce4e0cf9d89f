/*
 * Owns the keyboard container and serves as the KeyboardListener for its keyboards. Type 0 stacks
 * a numeric keyboard and a letter keyboard over a background image, with the letter keyboard
 * showing; any other type builds only the numeric keyboard. Key input and delete events are first
 * offered to the KeypadListener, and accepted ones go to the native SipCryptor handle, with
 * charCount tracking successful inserts minus successful deletes. hide removes the container from
 * the window and notifies the listener.
 */
package com.lorvatix.mobile.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.KeyTouchListener;
import com.lorvatix.mobile.keyboard.KeyboardListener;
import com.lorvatix.mobile.keyboard.LetterKeyboard;
import com.lorvatix.mobile.keyboard.NumericKeyboard;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

@SuppressLint("ClickableViewAccessibility")
public class KeypadController implements KeyboardListener {

	public Activity context;

	// keyboard views
	public RelativeLayout container;
	public NumericKeyboard numberKeyboard;
	public LetterKeyboard letterKeyboard;

	private int keyboardWidth;
	public int keyboardHeight;
	public KeyButton popupView;

	// handles key input operations
	public KeypadListener listener = null;

	public SipCryptor sipCryptor;

	public String inputText = null;

	// input user data
	public int charCount = 0;

	public boolean shown;
	Boolean cancelable;

	private boolean blankSpace = false;

	private String matchRegex = null;

	public boolean initialized = false;

	public boolean keyAnimation;

	public String inputRegex;

	public KeypadController() {
	}

	public KeypadController(Activity activity, KeypadListener listener, int type) throws CodeException {

		this.context = activity;
		this.listener = listener;

		// Both keyboards share this controller as their listener, each with its own
		// KeyTouchListener. The numeric keyboard shows its done key only in this mode.
		if (type == 0) {
			container = new RelativeLayout(activity);
			numberKeyboard = new NumericKeyboard(activity);
			numberKeyboard.setDoneVisible(true);
			letterKeyboard = new LetterKeyboard(activity);
			numberKeyboard.setListener(this);
			numberKeyboard.setOnTouchListener(new KeyTouchListener(this, numberKeyboard));
			letterKeyboard.setListener(this);
			letterKeyboard.setOnTouchListener(new KeyTouchListener(this, letterKeyboard));

			// add backgrond view
			keyboardWidth = letterKeyboard.getKeyboardWidth();
			keyboardHeight = letterKeyboard.getKeyboardHeight();
			addBackgroundView(keyboardWidth, keyboardHeight);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			container.addView(numberKeyboard, layoutParams);
			container.addView(letterKeyboard, layoutParams);

			// showNumberKeyboard and showLetterKeyboard swap the two keyboards from here on.
			numberKeyboard.setVisibility(View.GONE);

			int popWidth = letterKeyboard.getDoneKeyWidth();
			int popHeight = letterKeyboard.getDoneKeyHeight();

			// The popup takes the done key's size, which is twice a normal key in each direction.
			if (popupView == null) {
				popupView = new KeyButton(activity);
				popupView.popupWidth = popWidth;
				popupView.popupHeight = popHeight;

				ImageLoader2.setBackgroundImage("/picture/button_press.9.png", popupView);
			}

		} else {
			container = new RelativeLayout(activity);
			numberKeyboard = new NumericKeyboard(activity);
			numberKeyboard.setDoneVisible(false);
			numberKeyboard.setListener(this);
			numberKeyboard.setOnTouchListener(new KeyTouchListener(this, numberKeyboard));
			// add backgrond view
			keyboardWidth = numberKeyboard.getKeyboardWidth();
			keyboardHeight = numberKeyboard.getKeyboardHeight();
			addBackgroundView(keyboardWidth, keyboardHeight);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			container.addView(numberKeyboard, layoutParams);
		}

		sipCryptor = SipCryptor.getInstance(activity);
		// The no-argument constructor leaves this false and every view field null.
		initialized = true;

	}

	public final void setBlankSpace(boolean bSpace) {
		if (letterKeyboard != null) {
			letterKeyboard.setIsBlankSpace(bSpace);
		}

		blankSpace = bSpace;
	}


	public final void setServerRandom(String random) throws CodeException {
		com.lorvatix.mobile.sipcryptor.SipCryptorResult result = SipCryptorJni.SetServerRandom(sipCryptor.handle, random);
		// A nonzero native error code is rethrown as a CodeException whose first argument is the
		// code as text.
		if (result.getErrorCode() != 0) {
			throw new CodeException(result.getErrorCode() + "", "SipCryptor SetServerRandom");
		}
	}

	public final void setMatchRegex(String match) throws CodeException {
		this.matchRegex = match;
		// A null pattern is stored but not sent to the native side, and checkCharactersMatch then
		// reports a match without asking it.
		if (this.matchRegex != null) {
			com.lorvatix.mobile.sipcryptor.SipCryptorResult result = SipCryptorJni.SetMatchReg(sipCryptor.handle, matchRegex);
			if (result.getErrorCode() != 0)
				throw new CodeException(result.getErrorCode() + "", "SipCryptor SetMatchReg");
		}

	}

	public final boolean checkCharactersMatch() throws CodeException {
		boolean match = true;
		if (this.matchRegex != null) {
			SipCryptor cryptor = this.sipCryptor;
			String matchRegex = this.matchRegex;

			com.lorvatix.mobile.sipcryptor.SipCryptorResult result = SipCryptorJni.CheckCharactersMatchReg(cryptor.handle, matchRegex);
			if (result.getErrorCode() != 0) {
				throw new CodeException(result.getErrorCode() + "", "SipCryptor CheckCharactersMatchReg");
			}
			match = result.getBooleanResult();
		}
		return match;
	}

	public final void setCancelable(Boolean cancel) {
		this.cancelable = cancel;
		// Each call replaces the container's touch listener, and that listener reads cancelable
		// when a touch arrives, not when the listener was installed.
		container.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
            @Override
			public final boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_OUTSIDE:
					if (isShown()) {
						if (KeypadController.this.cancelable) {
							hide();
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	public final boolean isShown() {
		if (container != null) {
			return shown;
		}

		return false;
	}

	// removes the keyboard container from the window
	public final void hide() {
		if (container != null && context != null) {
			// shown is cleared before removeView, and removeView expects the container to be
			// attached to this window manager.
			shown = false;

			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(container);

			if (listener != null) {
				listener.onKeyBoardHidden();
			}
		}
	}

	@Override
	public final void onKeyInput(View view) {
		// A key's text comes from the view id and the case flag on the button; the space key, an
		// image and no KeyButton, types a space.
		String key = view instanceof KeyButton ? KeyChars.getKeyText(view.getId(), ((KeyButton) view).upperCase) : " ";
		// listener is used without a null check, so it must be set. When it declines, the
		// character is neither sent to the cryptor nor counted.
		if (listener.onInsertCharacters(key)) {
			try {
				com.lorvatix.mobile.sipcryptor.SipCryptorResult result = SipCryptorJni.InsertCharacter(
				sipCryptor.handle, key);

				if (result.getErrorCode() != 0) {
				throw new CodeException(result.getErrorCode() + "",
				"SipCryptor InsertCharacter");
				}
				// charCount changes only after the native call succeeds. A failing code is logged
				// and swallowed, so the caller is not told.
				charCount++;

			} catch (CodeException e) {
				MLog.traceError("InsertCharacter Exception: " + e);
			}
		}

	}

	@Override
	public final void onDelete() {
		if (listener.onDeleteCharacter()) {
			try {
				com.lorvatix.mobile.sipcryptor.SipCryptorResult result = SipCryptorJni.DeleteCharacter(sipCryptor.handle);

				if (result.getErrorCode() != 0) {
				throw new CodeException(result.getErrorCode() + "",
					"SipCryptor DeleteCharacter");
				}

				// The decrement mirrors the insert path: it happens only after a successful native
				// delete.
				charCount--;
			} catch (CodeException e) {
				MLog.traceError("DeleteCharacter Exception: " + e);
			}
		}
	}

	@Override
	public final void showNumberKeyboard() {
		// These null checks matter because non-zero types have no letter keyboard.
		if (letterKeyboard != null) {
			letterKeyboard.setVisibility(View.GONE);
		}

		if (numberKeyboard != null) {
			numberKeyboard.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void showLetterKeyboard() {
		if (letterKeyboard != null) {
			letterKeyboard.setVisibility(View.VISIBLE);
		}

		if (numberKeyboard != null) {
			numberKeyboard.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onDone() {
		listener.onCloseKeyBoard();
	}

	private void addBackgroundView(int width, int height) {
		View view = new View(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		// The background is pinned bottom-left at the keyboard's pixel size, under the
		// bottom-aligned keys.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		ImageLoader2.setBackgroundImage("/picture/background.png", view);
		container.addView(view, layoutParams);
	}
}
