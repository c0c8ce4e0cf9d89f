package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/** Stand-in for TimePickerDialog's OnDateSetListener (jzxiang, not served; the app's copy, obfuscated names kept). */
public interface OnDateSetListener {
    void a(TimePickerDialog dialog, long millseconds);

    /** The picked index of each wheel. */
    void a(TimePickerDialog dialog, int... indexes);

    /** A wheel (0 the first) moved to this index. */
    void a(int wheel, int selectedIndex);
}
