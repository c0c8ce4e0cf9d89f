/*
 * Builds a 4-row, 3-column numeric pad on top of KeyboardView. Sizes come from a portrait or
 * landscape table, chosen by largeScreen. addKeys places the views with RelativeLayout rules and
 * fills keys in a fixed order: 0 first, then 7-9, 4-6 and 1-3. getKeyAt maps a touch to a row and
 * column and looks the view up by that order. The bottom-left cell holds two overlapping views,
 * change-letter and done, and setDoneVisible decides which one is visible and which one getKeyAt
 * returns. KeyTouchListener drives setPressedImage, setNormalImage and dispatchClick.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keypad.ImageLoader2;
import com.lorvatix.mobile.keypad.KeyButton;

import java.util.List;

/**
 * 数字键盘：数字 0 的按键 id 为 991，数字 n（1-9）的按键 id 为 n + 991；<br/>
 * 103：切换字母按钮，106：完成按钮，105：退格按钮<br/>
 */
public final class NumericKeyboard extends KeyboardView {
    /**
     * Portrait set, used when largeScreen is false; initLayout hands the key size, board size and
     * gap to KeyLayout.
     */
    private static final KeyLayout.Size portraitKeySize = new KeyLayout.Size(188, 86);
    private static final KeyLayout.Size portraitBoardSize = new KeyLayout.Size(640, 432);
    private static final KeyLayout.Size portraitGap = new KeyLayout.Size(12, 11);

    /**
     * Landscape set, chosen when largeScreen is true.
     */
    private static final KeyLayout.Size landscapeKeySize = new KeyLayout.Size(600, 148);
    private static final KeyLayout.Size landscapeBoardSize = new KeyLayout.Size(2048, 760);
    private static final KeyLayout.Size landscapeGap = new KeyLayout.Size(41, 21);

    private ImageView changeLetterView;

    private ImageView doneView;

    private ImageView backspaceView;

    public NumericKeyboard(Context context) {
        super(context);
    }

    /**
     * True while changeLetterView is the visible one; getKeyAt reads it to choose between the two
     * views in the bottom-left cell.
     */
    private boolean isDoneShown = false;

    /**
     * 设置切换字母按钮是否显示
     *
     * @param visible 为 true 时显示切换字母按钮并隐藏完成按钮，否则相反
     */
    public final void setDoneVisible(boolean visible) {
        isDoneShown = visible;
        // Both views are created in addKeys, so this must run after it. Because they share one
        // cell, exactly one is made VISIBLE and the other GONE.
        if (isDoneShown) {
            changeLetterView.setVisibility(VISIBLE);
            doneView.setVisibility(GONE);
        } else {
            changeLetterView.setVisibility(GONE);
            doneView.setVisibility(VISIBLE);
        }
    }

    /**
     * The 4 rows and 3 columns match the grid that getKeyAt assumes.
     */
    @Override
    protected final void initLayout() {
        //初始化键盘布局信息
        layout = new KeyLayout(screenSize,
                largeScreen ? landscapeBoardSize : portraitBoardSize,
                largeScreen ? landscapeKeySize : portraitKeySize,
                largeScreen ? landscapeGap : portraitGap, 4, 3);
    }

    @Override
    protected final void addKeys() {
        changeLetterView = createImageView(103);
        // The change-letter image is scaled to 80% of a key; for example, the portrait 188x86
        // gives 150x68 after truncation.
        ImageLoader2.setScaledImage("/picture/changeletter.png", changeLetterView,
                (int) (layout.keySize.width * 0.8), (int) (layout.keySize.height * 0.8));
        LayoutParams changeLetterLayoutParams = keyLayoutParams(9);
        addView(changeLetterView, changeLetterLayoutParams);

        doneView = createImageView(106);
        ImageLoader2.setScaledImage("/picture/done.png", doneView, layout.keySize.width, layout.keySize.height);
        // Uses the same argument 9 as changeLetterView, so the two views overlap and
        // setDoneVisible picks which one shows.
        LayoutParams doneVewLayoutParams = keyLayoutParams(9);
        addView(doneView, doneVewLayoutParams);


        backspaceView = createImageView(105);
        ImageLoader2.setScaledImage("/picture/backspace.png", backspaceView, layout.keySize.width, layout.keySize.height);
        LayoutParams backspaceLayoutParams = keyLayoutParams(10);
        addView(backspaceView, backspaceLayoutParams);

        // Digit 0 takes keys index 0 and is laid out left of the backspace view (id 105); getKeyAt
        // relies on that index.
        KeyButton numeric0 = createKey('0', 991);
        LayoutParams key0LayoutParams = keyLayoutParams(8);
        key0LayoutParams.addRule(RelativeLayout.LEFT_OF, 105);
        addView(numeric0, key0LayoutParams);
        keys.add(numeric0);

        // Rows are stacked bottom-up, each above a key of the row added before it: 7-9 above 0 (id
        // 991), 4-6 above 8 (id 999), 1-3 above 5 (id 996). This puts 1-3 on top and gives keys
        // indices 1-3 for 7-9, 4-6 for 4-6 and 7-9 for 1-3.
        addKeyRow(7, 9, 991);
        addKeyRow(4, 6, 999);
        addKeyRow(1, 3, 996);
    }

    @Override
    final View getKeyAt(int x, int y) {
        //键盘外部
        if (y < 0) {
            // Touches above the keyboard map to emptyView rather than to any key.
            return emptyView;
        }
        //键盘内部
        else {
            int keyboardRowHeight = layout.keyboardPadding.height;
            int rows = 4;
            // Row 0 is the row holding digits 1-3, which addKeys lays out on top.
            int row = getRowIndex(y, keyboardRowHeight, rows);
            int keyboardColumnWidth = layout.keyboardPadding.width;
            int columns = 3;
            int column = getColumnIndex(x, keyboardColumnWidth, columns);

            switch (row) {
                case 0:
                    // column + 7 picks 1, 2 or 3; for example, column 2 gives index 9, the key 3.
                    return keys.get(column + 7);
                case 1:
                    return keys.get(column + 4);
                case 2:
                    return keys.get(column + 1);
                case 3:
                    // Bottom row: the left cell returns whichever of changeLetterView and doneView
                    // is visible, the middle returns 0, and the right returns backspace.
                    if (0 == column) {
                        return isDoneShown ? changeLetterView : doneView;
                    } else if (1 == column) {
                        return keys.get(0);
                    } else {
                        return backspaceView;
                    }
                default:
                    throw new RuntimeException("Invalid Row");
            }
        }
    }

    @Override
    final void setPressedImage(View view) {
        // Character keys get a pressed background that depends on screen size; image keys switch
        // to numbt.png.
        if (view instanceof KeyButton) {
            if (largeScreen) {
                ImageLoader2.setBackgroundImage("/picture/numbt_pressed.png", view);
            } else {
                ImageLoader2.setBackgroundImage("/picture/button_press.png", view);
            }
        } else if (view instanceof ImageView) {
            ImageLoader2.setBackgroundImage("/picture/numbt.png", view);
        }
    }

    @Override
    final void setNormalImage(View view) {
        // Character keys go back to the background createKey set, and image keys go to letter.png.
        if (view instanceof KeyButton) {
            if (largeScreen) {
                ImageLoader2.setBackgroundImage("/picture/numbt.png", view);
            } else {
                ImageLoader2.setBackgroundImage("/picture/button.png", view);
            }
        } else if (view instanceof ImageView) {
            ImageLoader2.setBackgroundImage("/picture/letter.png", view);
        }
    }

    @Override
    final void dispatchClick(View view) {
        // With no listener, clicks are dropped. KeyButton is tested first, then the three image
        // keys by identity, and a view matching none of these does nothing.
        if (listener != null) {
            if (view instanceof KeyButton) {
                listener.onKeyInput(view);
            } else if (view == backspaceView) {
                listener.onDelete();
            } else if (view == changeLetterView) {
                listener.showLetterKeyboard();
            } else if (view == doneView) {
                listener.onDone();
            }
        }
    }

    private void addKeyRow(int start, int end, int bottomKeyId) {
        for (int keyId = start; keyId <= end; keyId++) {
            // The view id is digit + 991 and the label is digit + 48, the ASCII code of '0'; for
            // example, keyId 7 gives id 998 and '7'.
            int keyViewId = keyId + 991;
            KeyButton keyButton = createKey((char) (keyId + 48), keyViewId);
            LayoutParams keyLayout;
            // keyId % 3 gives the column in the row: 1 for the left key, 2 for the middle and 0
            // for the right.
            if (keyId % 3 == 1) {
                keyLayout = keyLayoutParams(1);
            } else if (keyId % 3 == 2) {
                keyLayout = keyLayoutParams(0);
                // The middle key sits right of its row's left key, whose id is one less; for
                // example, keyId 5 (id 996) goes right of id 995, the digit 4.
                keyViewId--;
                keyLayout.addRule(RelativeLayout.RIGHT_OF, keyViewId);
            } else {
                keyLayout = keyLayoutParams(2);
            }
            // Every key in the row goes above bottomKeyId, and that is what stacks the rows.
            keyLayout.addRule(RelativeLayout.ABOVE, bottomKeyId);
            addView(keyButton, keyLayout);
            keys.add(keyButton);
        }
    }

    private LayoutParams keyLayoutParams(int key) {
        // Every key takes the full key size from layout, and key is passed to createLayoutParams
        // unchanged.
        return createLayoutParams(layout.keySize.width, layout.keySize.height, key, 0);
    }

    @Override
    protected final KeyButton createKey(char ch, int id) {
        // Sets the same background that setNormalImage uses, so a new key already looks released.
        KeyButton btn = super.createKey(ch, id);
        ImageLoader2.setBackgroundImage(largeScreen ? "/picture/numbt.png" : "/picture/button.png", btn);
        return btn;
    }
}
