package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;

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

    public void show() {
        final android.widget.DatePicker wheels = new android.widget.DatePicker(activity);
        wheels.setCalendarViewShown(false);
        PickerDialog.show(activity, Color.LTGRAY, Color.BLACK, Color.BLACK, wheels, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDatePicked(String.valueOf(wheels.getYear()),
                            String.format(Locale.US, "%02d", wheels.getMonth() + 1),
                            String.format(Locale.US, "%02d", wheels.getDayOfMonth()));
                }
            }
        });
    }
}
