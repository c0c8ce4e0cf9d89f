/*
 * Abstract keyboard panel that measures the default display when it is constructed, classifies it
 * as tablet, landscape or neither, and then has its subclass build a KeyLayout and add the key
 * views. Subclasses use its helpers to place keys against the panel edges, to create image and
 * text keys, and to turn touch positions into row and column indices. They also handle hit tests,
 * image swaps and clicks for the KeyboardListener set through setListener.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.KeyLayout.Size;
import com.lorvatix.mobile.keypad.ImageLoader2;
import com.lorvatix.mobile.keypad.KeyButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class KeyboardView extends RelativeLayout {

	protected View emptyView; // fits to none keyboard view

	protected Size screenSize;

	protected KeyLayout layout;

	protected List<KeyButton> keys;

	protected boolean tablet;
	protected boolean largeScreen;
	protected boolean landscape;
	protected boolean blankSpace;

	protected KeyboardListener listener;

	private Context context;

	public KeyboardView(Context context) {
		super(context);
		this.init(context);
	}

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public final void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	public final int getKeyboardHeight() {
		return layout.keyboardSize.height;
	}

	public final int getKeyboardWidth() {
		return layout.keyboardSize.width;
	}

	public final int getScreenHeight() {
		return layout.screenSize.height;
	}

	public final boolean isLargeScreen() {
		return largeScreen;
	}

	/**
	 * Runs inside the superclass constructor, before any subclass field initializers. A subclass
	 * field assigned in initLayout or addKeys must therefore not also be initialized in its
	 * declaration, or that initializer would overwrite the value afterwards.
	 */
	private void init(Context context) {

		this.context = context;
		this.emptyView = new View(context);
		this.keys = new ArrayList<KeyButton>();

		// get screen size
		screenSize = new Size(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth(), ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());

		// calculate the screen size in inches
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);

		double x;

		x = Math.pow(dm.widthPixels, 2);
		x += Math.pow(dm.heightPixels, 2);

		// The pixel diagonal divided by 160 times density gives inches; e.g. 1080x1920 at density
		// 3 gives 2202.9 / 480 = 4.59.
		double screenInches = Math.sqrt(x) / (160 * dm.density);

		// is tablet
		BigDecimal bigDecimal = new BigDecimal(screenInches);

		// A diagonal that rounds half-up to 6.80 or more counts as a tablet.
		this.tablet = !(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() < 6.8);

		// is landscape
		landscape = screenSize.width > screenSize.height;

		largeScreen = tablet || landscape;

		// initialize layout information from subclass
		this.initLayout();

		// add keys
		this.addKeys();
	}

	/**
	 * Every side starts at keyMargin. The aligned side also gets the keyboard padding, and
	 * spaceLeft goes on the opposite side. E.g. align 10 (right|bottom) with margin 8x25, padding
	 * 5x2 and spaceLeft 42 gives left 50, top 25, right 13, bottom 27.
	 */
	protected final LayoutParams createLayoutParams(int width, int height, int align,
			int spaceLeft) {
		LayoutParams result = new LayoutParams(width, height);

		int left = layout.keyMargin.width + (isAlignLeft(align) ? layout.keyboardPadding.width : 0)
				+ (isAlignRight(align) ? (spaceLeft) : 0);
		int top = layout.keyMargin.height + (isAlignTop(align) ? layout.keyboardPadding.height : 0);
		int right = layout.keyMargin.width + (isAlignRight(align) ? layout.keyboardPadding.width : 0)
				+ (isAlignLeft(align) ? spaceLeft : 0);
		int bottom = layout.keyMargin.height + (isAlignBottom(align) ? layout.keyboardPadding.height : 0);

		result.setMargins(left, top, right, bottom);

		if (isAlignLeft(align)) {
			result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		if (isAlignRight(align)) {
			result.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		if (isAlignBottom(align)) {
			result.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		if (isAlignTop(align)) {
			result.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		return result;
	}

	// align flags: 1 left, 2 right, 4 top, 8 bottom
	private static boolean isAlignLeft(int align) {
		return (align & 1) != 0;
	}

	private static boolean isAlignRight(int align) {
		return (align & 2) != 0;
	}

	private static boolean isAlignTop(int align) {
		return (align & 4) != 0;
	}

	private static boolean isAlignBottom(int align) {
		return (align & 8) != 0;
	}

	protected final ImageView createImageView(int id) {
		ImageView key = new ImageView(context);
		key.setId(id);
		ImageLoader2.setBackgroundImage("/picture/letter.png", key);
		key.setPadding(0, 0, 0, 0);

		return key;
	}

	/**
	 * The id set here is what KeypadController later passes to KeyChars to get the typed text.
	 */
	protected KeyButton createKey(char keyChar, int keyId) {
		KeyButton key = new KeyButton(context);
		key.setLabel(String.valueOf(keyChar));
		key.setId(keyId);
		if (key.textPaint != null) {
			key.textPaint.setFakeBoldText(false);
		}

		key.setPadding(0, 0, 0, 0);

		return key;
	}

	/**
	 * Columns are equal slices of the width left after trimming leftOffset from both sides.
	 * Positions before the offset map to 0, and positions past the last slice clamp to columns -
	 * 1. E.g. width 1080, offset 58 and 9 columns give a step of 107, so x = 500 gives 442 / 107 =
	 * 4.
	 */
	protected final int getColumnIndex(int x, int leftOffset, int columns) {
		int result;
		int widthStep = (this.layout.keyboardSize.width - leftOffset * 2) / columns;
		if (widthStep == 0 || x < leftOffset) {
			result = 0;
		} else {
			result = (x - leftOffset) / widthStep;
			if (result >= columns) {
				result = columns - 1;
			}
		}
		return result;
	}

	/**
	 * Always splits the height into four bands after trimming topOffset top and bottom, and
	 * measures y from the layout's vertical padding. With height 729 and offset 2 the step is 181,
	 * so y = 400 gives row 2; lower points clamp to 3.
	 */
	protected final int getRowIndex(int y, int topOffset, int rows) {
		int result;
		int heightStep = (this.layout.keyboardSize.height - topOffset * 2) / 4;
		if (heightStep == 0 || y < topOffset) {
			result = 0;
		} else {
			result = (y - this.layout.keyboardPadding.height) / heightStep;
			if (result >= 4) {
				result = 3;
			}
		}
		return result;
	}

	abstract View getKeyAt(int x, int y);

	abstract void setPressedImage(View view);

	abstract void setNormalImage(View view);

	protected abstract void initLayout();

	abstract void dispatchClick(View view);

	protected abstract void addKeys();

}
