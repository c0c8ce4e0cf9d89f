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

import java.util.Locale;

/**
 * Small replacement for AndroidPicker's DatePicker (qqtheme, not served): a bottom dialog with Android's date
 * spinners and cancel/confirm buttons; confirm hands the year, month and day (zero-padded) to the listener.
 */
public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    private TextView button(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setPadding(40, 30, 40, 30);
        return button;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final android.widget.DatePicker wheels = new android.widget.DatePicker(activity);
        wheels.setCalendarViewShown(false);
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.LTGRAY);
        TextView cancel = button("取消");
        TextView submit = button("确定");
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
                if (listener != null) {
                    listener.onDatePicked(String.valueOf(wheels.getYear()),
                            String.format(Locale.US, "%02d", wheels.getMonth() + 1),
                            String.format(Locale.US, "%02d", wheels.getDayOfMonth()));
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
