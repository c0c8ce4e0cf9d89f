/*
 * Builds the full-width, bottom-anchored dialog that both pickers use: a coloured bar with cancel
 * and confirm buttons above the given wheel view. Confirm dismisses the dialog before running the
 * callback, while cancel only dismisses it.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the small AndroidPicker replacement (qqtheme, not served): the bottom dialog that both pickers show, a bar
 * with cancel and confirm over their wheels; confirm closes it and runs the picker's answer.
 */
final class PickerDialog {

    private PickerDialog() {
    }

    static void show(Activity activity, int barColor, int cancelColor, int submitColor, View wheels,
            final Runnable onSubmit) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(barColor);
        TextView cancel = button(activity, "取消", cancelColor);
        TextView submit = button(activity, "确定", submitColor);
        bar.addView(cancel);
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit.run();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static TextView button(Activity activity, String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setPadding(40, 30, 40, 30);
        return button;
    }
}
