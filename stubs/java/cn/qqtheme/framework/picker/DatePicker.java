package cn.qqtheme.framework.picker;

/** Stand-in for AndroidPicker's DatePicker (qqtheme, not served): only its pick listener, which the app implements. */
public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
