/*
 * A phone-style numeric keypad built as a RecyclerView: a three-column grid of twelve keys in four
 * rows. KeyboardAdapter fills the static keyList with Keyboard models when it is constructed and
 * binds each model to an inflated key_layout cell. On a click it hands the model and its digit to
 * the registered OnKeyboardCallback. Each model carries a number, a letter depiction, a
 * single-line flag and a delete flag. The number also serves as the key's identity: 10 marks the
 * symbol key, which does nothing, and 12 marks backspace, which reports a null digit.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.model.Keyboard;

import java.util.ArrayList;

public class EKeyboard extends RecyclerView {

    /**
     * 键盘上的字母
     */
    public static String keyLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 这是键盘模型的List集合
     */
    public static ArrayList<Keyboard> keyList;

    /**
     * 键盘按键的点击回调
     */
    private OnKeyboardCallback keyboardCallback;

    class KeyboardAdapter extends RecyclerView.Adapter {

        private Context context;

        /**
         * Builds the twelve key models in display order, filling the shared keyList that binding
         * and clicks read later.
         */
        public KeyboardAdapter(Context context) {
            this.context = context;
            keyList = new ArrayList<>();
            for(int i = 0; i < 12; i++) {
                Keyboard key = new Keyboard();
                key.setNumber(i + 1);
                key.setDelete(false);
                key.setSingleLine(false);
                if(i >= 1 && i < 6) {
                    // Worked example: i = 1 is key 2 and takes letters 0 to 3, ABC; i = 5 is key 6
                    // and takes letters 12 to 15, MNO.
                    key.setDepict(EKeyboard.keyLetters.substring(((i - 1) * 3), (i - 1) * 3 + 3));
                } else if(i >= 6 && i < 9) {
                    // Keys 7 and 9 carry four letters, so they cannot follow the three-letter rule
                    // above.
                    switch(i) {
                        case 6:
                            key.setDepict("PQRS");
                            break;
                        case 7:
                            key.setDepict("TUV");
                            break;
                        case 8:
                            key.setDepict("WXYZ");
                            break;
                    }
                } else if(i >= 9) {
                    // The bottom row hides the letter line; it holds the symbol key (number 10),
                    // zero, and delete (number 12).
                    key.setSingleLine(true);
                    switch (i) {
                        case 9:
                            key.setDepict("＋＊＃");
                            break;
                        case 10:
                            // Index 10 is relabeled as zero, so numbers 10 and 12 remain unique
                            // markers for the symbol and delete keys.
                            key.setNumber(0);
                            key.setDepict("");
                            break;
                        case 11:
                            key.setDepict("");
                            key.setDelete(true);
                            break;
                    }
                }
               keyList.add(key);
            }
        }

        class KeyViewHolder extends RecyclerView.ViewHolder {

            public TextView numberView;

            public TextView depictView;

            public ImageView deleteIcon;

            public LinearLayout keyContainer;

            public KeyViewHolder(View itemView) {
                super(itemView);
                numberView = (TextView) itemView.findViewById(R.id.key_layout_btn_tv1);
                depictView = (TextView) itemView.findViewById(R.id.key_layout_btn_tv2);
                keyContainer = (LinearLayout) itemView.findViewById(R.id.key_layout_btn);
                deleteIcon = (ImageView) itemView.findViewById(R.id.key_layout_btn_img);
            }
        }

        @Override
        public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            KeyViewHolder viewHolder = new KeyViewHolder(LayoutInflater.from(context).inflate(R.layout.key_layout, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            KeyViewHolder keyViewHolder = (KeyViewHolder) holder;
            keyViewHolder.numberView.setText(keyList.get(position).getNumber() + "");
            keyViewHolder.depictView.setText(keyList.get(position).getDepict());
            if(keyList.get(position).isSingleLine()) {
                keyViewHolder.depictView.setVisibility(GONE);
            } else {
                keyViewHolder.depictView.setVisibility(VISIBLE);
            }
            // Number 10 shows its symbols as the main label, in larger text on a gray background.
            if(keyList.get(position).getNumber() == 10) {
                keyViewHolder.numberView.setText(keyList.get(position).getDepict());
                keyViewHolder.numberView.setTextSize(20);
                keyViewHolder.keyContainer.setBackgroundColor(Color.parseColor("#D1D5DB"));
            } else if (keyList.get(position).getNumber() == 12) {
                // Number 12 shows no label and shows the backspace image instead.
                keyViewHolder.numberView.setText("");
                keyViewHolder.keyContainer.setBackgroundColor(Color.parseColor("#D1D5DB"));
                keyViewHolder.deleteIcon.setImageResource(R.mipmap.backspace);
            }

            // The position is stored on the cell so the click listener can find its model after
            // the view is recycled.
            keyViewHolder.keyContainer.setTag(position);
            keyViewHolder.keyContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Key 10 is ignored; every other key except 12 reports its number as a string,
                    // e.g. the zero key reports "0".
                    if(keyboardCallback != null && keyList.get(((Integer)v.getTag()).intValue()).getNumber() != 10 && keyList.get(((Integer)v.getTag()).intValue()).getNumber() != 12) {
                        keyboardCallback.onKeyClick(keyList.get((Integer)v.getTag()),keyList.get((Integer) v.getTag()).getNumber() + "");
                    } else if (keyboardCallback != null && keyList.get(((Integer)v.getTag()).intValue()).getNumber() == 12) {
                        // Delete passes null as the digit, which is how a listener tells it apart
                        // from the number keys.
                        keyboardCallback.onKeyClick(keyList.get((Integer)v.getTag()), null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Twelve keys, giving four rows of three.
            return keyList.size();
        }
    }

    public EKeyboard(Context context) {
        super(context);
        initKeyboard(context);
    }

    public EKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initKeyboard(context);
    }

    public EKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboard(context);
    }

    private void initKeyboard(Context context) {
        this.setBackgroundColor(Color.parseColor("#8C8C8C"));
        // Three columns lay the twelve keys out as a 4 by 3 pad.
        this.setLayoutManager(new GridLayoutManager(context, 3));
        this.addItemDecoration(new ItemSpacingDecoration());
        // Creating the adapter rebuilds the shared keyList.
        this.setAdapter(new KeyboardAdapter(context));
    }

    public interface OnKeyboardCallback{
        void onKeyClick(Keyboard keyboard, String number);
    }

    public void setOnKeyboardCallBackListener(OnKeyboardCallback l) {
        // Without a listener, taps do nothing.
        this.keyboardCallback = l;
    }

}
