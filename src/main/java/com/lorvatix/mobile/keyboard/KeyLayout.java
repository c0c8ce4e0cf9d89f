/*
 * Scales a keyboard designed at a reference board size to the real screen width and derives pixel
 * sizes for the board, the ordinary key, the margin, the wider special keys and the padding around
 * the key grid. Every size is computed once in the constructor, and the keyboard views then read
 * the package-visible fields directly.
 */
package com.lorvatix.mobile.keyboard;

import com.lorvatix.mobile.log.MLog;

final class KeyLayout {

	Size keyboardSize; // size of keyboard includes margin and padding
	Size keyboardPadding; // horizontal and vertical padding

	Size screenSize;

	Size keyMargin; // margin between keys

	Size keySize;
	Size shiftKeySize;
	Size backspaceKeySize;
	Size spaceKeySize;
	Size doneKeySize;

	private double scale;

	public KeyLayout(Size screenSize, Size boardSize, Size keySize, Size marginSize,
			int keyboardRows, int maxKeysInRow) {
		this.screenSize = screenSize.copy();

		// keyboard size takes full width of phone screen. To find out the scale factor.
		this.scale = 1.0 * screenSize.width / boardSize.width;

		// find out the drawable width and height in pixels.
		this.keyboardSize = new Size(screenSize.width, (int) (this.scale * boardSize.height));

		this.keySize = keySize.scale(this.scale);
		this.keyMargin = marginSize.scale(this.scale);

		this.shiftKeySize = new Size(this.keySize.width * 4 / 3 + this.keyMargin.width,
				this.keySize.height);
		this.backspaceKeySize = new Size(this.keySize.width * 25 / 12 + this.keyMargin.width * 3,
				this.keySize.height);
		this.spaceKeySize = new Size(this.keySize.width * 5 + this.keyMargin.width * 8,
				this.keySize.height);
		this.doneKeySize = new Size(this.keySize.width * 2, this.keySize.height * 2);

		// Horizontal padding is half the width left after maxKeysInRow keys, each with a margin on
		// both sides: with width 1080, key 91 and margin 8, (1080 - 910 - 160) / 2 = 5. The
		// vertical padding assumes four rows: (729 - 524 - 200) / 2 = 2.
		int spaceWidth = (this.keyboardSize.width - this.keySize.width * maxKeysInRow
				- this.keyMargin.width * 2 * maxKeysInRow)
				/ 2;
		int spaceHeight = (this.keyboardSize.height - this.keySize.height * 4 - this.keyMargin.height
				* 4 * 2)
				/ 2;
		this.keyboardPadding = new Size(spaceWidth, spaceHeight);

		MLog.traceInfo("keyboard: " + this.keyboardSize.toString());
		MLog.traceInfo("normal: " + this.keySize.toString());
		MLog.traceInfo("margin: " + this.keyMargin.toString());
		MLog.traceInfo("extra: " + this.keyboardPadding.toString());
	}

	static final class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public final Size scale(double scale) {
			// The cast truncates toward zero, so 54 * 1.6875 = 91.125 becomes 91.
			int newWidth = (int) (this.width * scale);
			int newHeight = (int) (this.height * scale);
			return new Size(newWidth, newHeight);
		}

		public final Size copy() {
			return new Size(this.width, this.height);
		}

		@Override
		public final String toString() {
			return String.valueOf(this.width) + ", " + String.valueOf(this.height);
		}

		@Override
		public final Object clone() {
			return this.copy();
		}
	}
}
