/*
 * Builds the four-row letter keyboard: ten, nine and seven character keys in the upper rows, with
 * shift and backspace flanking the third row, and a bottom row of number-switch, space and done
 * image keys. Views are chained with RelativeLayout rules from the bottom-left upward. The
 * character keys are stored in keys in a fixed order that getKeyAt relies on when it maps a touch
 * to a view. Images depend on largeScreen, tablet, landscape and the blank-space flag, and the
 * shift state is copied onto every character key.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.KeyLayout.Size;
import com.lorvatix.mobile.keypad.ImageLoader2;
import com.lorvatix.mobile.keypad.KeyButton;
import com.lorvatix.mobile.keypad.KeyChars;

public final class LetterKeyboard extends KeyboardView {

	/**
	 * Per row, the x where the first hit-test column starts, filled by initLayout. In rows 2 and 3
	 * it is also the width of the side-key zone at each edge.
	 */
	private int[] columnOffsets;

	public boolean shiftOn;

	/** True while shift is on, so that the next showing starts in lower case. */
	public boolean needsReset;

	private ImageView changeNumberKey;
	private ImageView doneKey;
	private ImageView backspaceKey;
	private ImageView shiftKey;
	private ImageView spaceKey;

	/**
	 * These are design-pixel sizes that KeyLayout scales to the screen width. The tablet set is
	 * used whenever largeScreen is true, which includes landscape phones.
	 */
	private static final Size phoneKeySize = new Size(54, 78);
	private static final Size phoneBoardSize = new Size(640, 432);
	private static final Size phoneMarginSize = new Size(5, 15);

	private static final Size tabletKeySize = new Size(176, 148);
	private static final Size tabletBoardSize = new Size(2048, 760);
	private static final Size tabletMarginSize = new Size(15, 21);

	public LetterKeyboard(Context context) {
		super(context);
	}

	public final int getDoneKeyWidth() {
		return layout.doneKeySize.width;
	}

	public final int getDoneKeyHeight() {
		return layout.doneKeySize.height;
	}

	/**
	 * Repaints the space key at once; otherwise its background is set only in addKeys and by the
	 * image swaps.
	 */
	public final void setIsBlankSpace(boolean bSpace) {
		this.blankSpace = bSpace;
		ImageLoader2.setBackgroundImage(getSpaceImagePath(), spaceKey);
	}

	@Override
	final View getKeyAt(int x, int y) {

		View result;

		// Touches above the panel map to emptyView rather than to a key.
		if (y < 0) {
			result = this.emptyView;
		} else {
			// which row
			int row = this.getRowIndex(y, layout.keyboardPadding.height, 4);

			// which column
			int[] columns = new int[] { 10, 9, 7, 1 };
			int column = this.getColumnIndex(x, columnOffsets[row], columns[row]);

			// keys holds the third row at 0-6, the second at 7-15 and the top row at 16-25, which
			// is the order addKeys adds them; e.g. column 4 of row 1 is keys.get(11).
			switch (row) {
			case 0:
				result = keys.get(16 + column);
				break;
			case 1:
				result = keys.get(7 + column);
				break;
			case 2:
				// Side zones are checked before the column. With padding 5, margin 8 and shift
				// width 129 the offset is 150, so on a 1080-wide board x <= 150 is shift, x >= 930
				// is backspace, and x = 400 gives column (400 - 150) / 111 = 2.
				if (x <= columnOffsets[row]) {
					result = shiftKey;
				} else if (x >= layout.keyboardSize.width - columnOffsets[row]) {
					result = backspaceKey;
				} else {
					result = keys.get(column);
				}
				break;
			case 3:
				if (x <= columnOffsets[row]) {
					result = changeNumberKey;
				} else if (x >= layout.keyboardSize.width - columnOffsets[row]) {
					result = doneKey;
				} else {
					result = spaceKey;
				}
				break;
			default:
				throw new RuntimeException("Invalid Row");
			}
		}
		return result;
	}

	@Override
	final void setPressedImage(View view) {
		// On phones, character keys keep their 9-patch background when pressed; only large screens
		// switch to the pressed button art.
		if (view instanceof KeyButton) {
			if (!largeScreen) {
				return;
			}
			ImageLoader2.setBackgroundImage("/picture/bt_pressed.png", (ImageView) view);
		} else if (view instanceof ImageView) {
			// Tablet portrait uses the vertical pad art, any other large screen uses the pad art,
			// and phone portrait uses the plain art, each in a blank and a normal variant.
			String image;
			if (view == spaceKey) {
				if (blankSpace) {
					if (tablet || landscape) {
						if (tablet && !landscape) {
							image = "/picture/blank_space_pad_ver_pressed.png";
						} else {
							image = "/picture/blank_space_pad_pressed.png";
						}
					} else {
						image = "/picture/blank_space_press.png";
					}
				} else {
					if (tablet || landscape) {
						if (tablet && !landscape) {
							image = "/picture/space_pad_ver_pressed.png";
						} else {
							image = "/picture/space_pad_pressed.png";
						}
					} else {
						image = "/picture/space_press.png";
					}
				}
			} else {
				// The other image keys share one pressed background. Their icons are separate
				// image bitmaps set by setScaledImage, so the icons stay through the swap.
				image = "/picture/numbt.png";
			}

			ImageLoader2.setBackgroundImage(image, (ImageView) view);
		}
	}

	@Override
	final void setNormalImage(View view) {

		if (view instanceof KeyButton) {
			if (largeScreen) {
				ImageLoader2.setBackgroundImage("/picture/bt.png", (ImageView) view);
			}
		} else if (view instanceof ImageView) {

			if (view == spaceKey) {
				ImageLoader2.setBackgroundImage(getSpaceImagePath(), (ImageView) view);
			} else {
				ImageLoader2.setBackgroundImage("/picture/letter.png", (ImageView) view);
			}
		}
	}

	@Override
	final void dispatchClick(View view) {
		if (listener != null) {
			// The KeyButton test comes first, so character keys never reach the image-key
			// comparisons. Space takes the same input path, and the controller turns it into a
			// space character.
			if (view instanceof KeyButton) {
				listener.onKeyInput(view);
			}

			else if (view == shiftKey) {
				this.toggleShift();
			}

			else if (view == backspaceKey) {
				listener.onDelete();
			}

			else if (view == spaceKey) {
				listener.onKeyInput(view);
			}

			else if (view == changeNumberKey) {
				listener.showNumberKeyboard();
			}

			else if (view == doneKey) {
				listener.onDone();
			}
		}

	}

	@Override
	protected final void initLayout() {
		layout = new KeyLayout(screenSize, largeScreen ? tabletBoardSize : phoneBoardSize,
				largeScreen ? tabletKeySize : phoneKeySize, largeScreen ? tabletMarginSize
						: phoneMarginSize, 4, 10);
		// The top row starts at the padding, and the second row starts half a key plus one margin
		// further in. The third and bottom rows start after the shift key and after the
		// number-switch key, each with two margins. The bottom row uses backspaceKeySize because
		// the number-switch and done keys are laid out at that size.
		columnOffsets = new int[] {
				layout.keyboardPadding.width, // first row input start offset
				layout.keyboardPadding.width + layout.keyMargin.width
						+ (layout.keySize.width / 2), // second row
				layout.keyboardPadding.width + layout.keyMargin.width * 2 + layout.shiftKeySize.width, // third
																										// row
				layout.keyboardPadding.width + layout.keyMargin.width * 2
						+ layout.backspaceKeySize.width // fourth row
		};
	}

	@Override
	protected final void addKeys() {

		// Ids serve as RelativeLayout anchors and, for character keys, as the code KeyChars maps
		// to text. They are 100, 101, 102 and 104 for image keys, 1001-1010, 1011-1019 and
		// 1020-1026 for the rows, and 1027 for shift; the ranges must not overlap.
		this.changeNumberKey = this.createImageView(102);
		ImageLoader2.setScaledImage("/picture/changenumber.png", changeNumberKey,
				(int) (layout.backspaceKeySize.width * 0.8), layout.backspaceKeySize.height);
		// The icon is drawn at 80 percent of the key width, and a fifth of the key width pads the
		// side that faces the space bar.
		RelativeLayout.LayoutParams changeNumberParams = this.createSpaceLayoutParams(
				RelativeLayout.ALIGN_PARENT_LEFT, layout.backspaceKeySize.width / 5);
		this.addView(changeNumberKey, changeNumberParams);

		this.doneKey = this.createImageView(101);
		ImageLoader2.setScaledImage("/picture/done.png", doneKey,
				(int) (layout.backspaceKeySize.width * 0.8), layout.backspaceKeySize.height);
		RelativeLayout.LayoutParams doneParams = this.createSpaceLayoutParams(
				10 /* right | bottom */, layout.backspaceKeySize.width / 5);
		this.addView(doneKey, doneParams);

		this.spaceKey = this.createImageView(104);
		ImageLoader2.setBackgroundImage(getSpaceImagePath(), spaceKey);
		RelativeLayout.LayoutParams spaceParams = this.createLayoutParams(
				layout.spaceKeySize.width, layout.spaceKeySize.height, 8 /* bottom */,
				0);
		spaceParams.addRule(RelativeLayout.RIGHT_OF, 102);
		this.addView(spaceKey, spaceParams);

		this.shiftKey = this.createImageView(1027);
		ImageLoader2.setScaledImage("/picture/shift.png", shiftKey, layout.shiftKeySize.width,
				layout.shiftKeySize.height);
		RelativeLayout.LayoutParams shiftParams = this.createShiftLayoutParams(
				1 /* left */, layout.shiftKeySize.width / 8);
		// The third row sits above the number-switch key: shift first, then ids 1020-1026, each to
		// the right of the one before.
		shiftParams.addRule(RelativeLayout.ABOVE, 102);
		this.addView(shiftKey, shiftParams);

		for (int i = 0; i < 7; i++) {
			KeyButton key = this.createKey(KeyChars.thirdRow[i], 1020 + i);
			RelativeLayout.LayoutParams keyParams = this.createKeyLayoutParams(0, 0);
			keyParams.addRule(RelativeLayout.ABOVE, 102);
			if (i == 0) {
				keyParams.addRule(RelativeLayout.RIGHT_OF, 1027); // first key of
																	// third row
			} else {
				keyParams.addRule(RelativeLayout.RIGHT_OF, 1020 + i - 1); // the rest
																			// keys of third
																			// row
			}

			this.addView(key, keyParams);
			keys.add(key);
		}

		this.backspaceKey = this.createImageView(100);
		ImageLoader2.setScaledImage("/picture/backspace.png", backspaceKey,
				layout.shiftKeySize.width, layout.shiftKeySize.height);
		RelativeLayout.LayoutParams backspaceParams = this.createShiftLayoutParams(
				2 /* right */, layout.shiftKeySize.width / 8);
		backspaceParams.addRule(RelativeLayout.ABOVE, 102);
		this.addView(backspaceKey, backspaceParams);

		for (int i = 0; i < 9; i++) {
			KeyButton key = this.createKey(KeyChars.secondRow[i], 1011 + i);
			RelativeLayout.LayoutParams keyParams;
			if (i == 0) {
				keyParams = this.createKeyLayoutParams(1 /* left */, 0);
				// The first key of the second row is pushed in by half a key and one extra margin;
				// columnOffsets[1] matches this stagger for hit testing.
				keyParams.setMargins(layout.keyMargin.width * 2 + layout.keySize.width / 2
						+ layout.keyboardPadding.width, layout.keyMargin.height,
						layout.keyMargin.width, layout.keyMargin.height);
			} else {
				keyParams = this.createKeyLayoutParams(0, 0);
				keyParams.addRule(RelativeLayout.RIGHT_OF, 1011 + i - 1);

			}
			keyParams.addRule(RelativeLayout.ABOVE, 1027);

			this.addView(key, keyParams);
			keys.add(key);
		}

		for (int i = 0; i < 10; i++) {
			// add key to container
			KeyButton key = this.createKey(KeyChars.firstRow[i], 1001 + i);
			RelativeLayout.LayoutParams params;
			if (i == 0) {
				params = this.createKeyLayoutParams(1 /* left */, 0);
			} else {
				params = this.createKeyLayoutParams(0, 0);
				params.addRule(RelativeLayout.RIGHT_OF, 1001 + i - 1);
			}

			params.addRule(RelativeLayout.ABOVE, 1011);
			this.addView(key, params);
			keys.add(key);
		}
	}

	private RelativeLayout.LayoutParams createSpaceLayoutParams(int align, int spaceLeft) {
		return this.createLayoutParams(layout.backspaceKeySize.width, layout.backspaceKeySize.height,
				align, spaceLeft);
	}

	private RelativeLayout.LayoutParams createKeyLayoutParams(int align, int spaceLeft) {
		return this.createLayoutParams(layout.keySize.width, layout.keySize.height, align, 0);
	}

	private RelativeLayout.LayoutParams createShiftLayoutParams(int align, int spaceLeft) {
		return this.createLayoutParams(layout.shiftKeySize.width, layout.shiftKeySize.height, align,
				spaceLeft);
	}

	@Override
	protected final KeyButton createKey(char keyChar, int keyId) {
		KeyButton key = super.createKey(keyChar, keyId);

		String image;
		// Large screens get bt.png, which setNormalImage restores. Phones get a 9-patch that the
		// pressed and normal swaps leave unchanged.
		if (largeScreen) {
			image = "/picture/bt.png"; // for tablets and landscape screens
		} else {
			image = "/picture/button.9.png";
		}

		ImageLoader2.setBackgroundImage(image, key);

		return key;
	}

	/**
	 * Turns shift off again; SipEditText calls it, when needsReset says so, before showing the
	 * keypad.
	 */
	public void reset() {
		if (shiftOn) {
			toggleShift();
		}
	}

	public void toggleShift() {
		shiftOn = !shiftOn;
		needsReset = shiftOn;
		// KeypadController.onKeyInput reads upperCase to choose each key's text, so every
		// character key must follow the shift state.
		for (int i = 0; i < keys.size(); i++) {
			KeyButton key = keys.get(i);
			key.upperCase = shiftOn;
		}

		if (shiftOn) {
			ImageLoader2.setScaledImage("/picture/shift_on.png", shiftKey, layout.shiftKeySize.width,
					layout.shiftKeySize.height);
		} else {
			ImageLoader2.setScaledImage("/picture/shift.png", shiftKey, layout.shiftKeySize.width,
					layout.shiftKeySize.height);
		}
	}

	private String getSpaceImagePath() {
		String imagePath;

		if (blankSpace) {
			if (tablet || landscape) {
				if (tablet && !landscape) {
					imagePath = "/picture/blank_space_pad_ver.png";
				} else {
					imagePath = "/picture/blank_space_pad.png";
				}
			} else {
				imagePath = "/picture/blank_space.png";
			}
		} else {
			if (tablet || landscape) {
				if (tablet && !landscape) {
					imagePath = "/picture/space_pad_ver.png";
				} else {
					imagePath = "/picture/space_pad.png";
				}
			} else {
				imagePath = "/picture/space.png";
			}
		}

		return imagePath;
	}

}
