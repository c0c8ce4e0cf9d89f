package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.adapters.ListWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

/**
 * Small replacement for jzxiang's TimePickerDialog as the app's modified copy uses it (not served): a bottom
 * dialog with a title, cancel and sure buttons and one wheel (Type.YEAR) or two (Type.YEAR_MONTH) over list
 * adapters; moving a wheel is reported (the first then reloads the second), and sure reports the picked index of
 * each wheel.
 */
public class TimePickerDialog extends DialogFragment {
    private PickerConfig config;
    private NumberPicker second;

    /** The config, with the preselected indexes of the wheels. */
    public PickerConfig getConfig() {
        return config;
    }

    private void fill(NumberPicker wheel, ListWheelAdapter<?> adapter, int selected) {
        String[] items = new String[Math.max(1, adapter.getItemsCount())];
        items[0] = "";
        for (int i = 0; i < adapter.getItemsCount(); i++) items[i] = adapter.getItemText(i);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(selected);
        wheel.setWrapSelectorWheel(config.cyclic);
    }

    private NumberPicker wheel(final int index, ListWheelAdapter<?> adapter, int selected) {
        NumberPicker wheel = new NumberPicker(getActivity());
        fill(wheel, adapter, selected);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (config.listener != null) config.listener.onWheelChanged(index, newVal);
                if (index == 0 && second != null) fill(second, config.adapter2, 0);
            }
        });
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(config.wheelColor);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.wheelTextSize, getResources().getDisplayMetrics()));
        return wheel;
    }

    private TextView text(String s, int color, int sp) {
        TextView view = new TextView(getActivity());
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(config.toolbarColor);
        TextView cancel = text("取消", config.cancelColor, config.cancelTextSize);
        TextView sure = text(config.sureText, config.sureColor, config.sureTextSize);
        bar.addView(cancel);
        bar.addView(text(config.title, config.titleColor, config.titleTextSize), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        final NumberPicker first = wheel(0, config.adapter1, config.firstIndex);
        second = config.type == Type.YEAR_MONTH ? wheel(1, config.adapter2, config.secondIndex) : null;
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.addView(first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (second != null) wheels.addView(second, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (config.listener == null) return;
                // An int[] so that one wheel reaches onItemsPicked, not onDateSet(dialog, long millseconds).
                if (second == null) config.listener.onItemsPicked(TimePickerDialog.this, new int[]{first.getValue()});
                else config.listener.onItemsPicked(TimePickerDialog.this, first.getValue(), second.getValue());
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /** Builder of the dialog. */
    public static class Builder {
        private final PickerConfig config = new PickerConfig();

        public Builder setType(Type type) {
            config.type = type;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            config.cyclic = cyclic;
            return this;
        }

        public Builder b(boolean unused) {
            return this;
        }

        public Builder setSureText(String sureText) {
            config.sureText = sureText;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        /** Toolbar background. */
        public Builder setToolbarColor(int color) {
            config.toolbarColor = color;
            return this;
        }

        /** Cancel text colour. */
        public Builder setCancelTextColor(int color) {
            config.cancelColor = color;
            return this;
        }

        /** Title colour. */
        public Builder setTitleTextColor(int color) {
            config.titleColor = color;
            return this;
        }

        /** Wheel text size, sp. */
        public Builder setWheelTextSize(int sp) {
            config.wheelTextSize = sp;
            return this;
        }

        /** Sure text colour. */
        public Builder setSureTextColor(int color) {
            config.sureColor = color;
            return this;
        }

        /** Unpicked wheel text colour (one colour here: see setWheelTextColor). */
        public Builder setWheelUnpickedTextColor(int color) {
            return this;
        }

        public Builder g(int color) {
            return this;
        }

        /** Wheel text colour. */
        public Builder setWheelTextColor(int color) {
            config.wheelColor = color;
            return this;
        }

        /** Cancel text size, sp. */
        public Builder setCancelTextSize(int sp) {
            config.cancelTextSize = sp;
            return this;
        }

        /** Title text size, sp. */
        public Builder setTitleTextSize(int sp) {
            config.titleTextSize = sp;
            return this;
        }

        /** Sure text size, sp. */
        public Builder setSureTextSize(int sp) {
            config.sureTextSize = sp;
            return this;
        }

        /** Adapter of the first wheel. */
        public Builder setFirstAdapter(ListWheelAdapter<?> adapter) {
            config.adapter1 = adapter;
            return this;
        }

        /** Adapter of the second wheel. */
        public Builder setSecondAdapter(ListWheelAdapter<?> adapter) {
            config.adapter2 = adapter;
            return this;
        }

        public Builder setListener(OnDateSetListener listener) {
            config.listener = listener;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = config;
            return dialog;
        }
    }
}
