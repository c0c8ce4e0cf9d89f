package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/** Stand-in for TimePickerDialog's OnDateSetListener (jzxiang, not served; the app's copy). */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog dialog, long millseconds);

    /** The picked index of each wheel. */
    void onItemsPicked(TimePickerDialog dialog, int... indexes);

    /** A wheel (0 the first) moved to this index. */
    void onWheelChanged(int wheel, int selectedIndex);
}
