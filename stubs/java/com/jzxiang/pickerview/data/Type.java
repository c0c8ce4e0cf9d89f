package com.jzxiang.pickerview.data;

/** Stand-in for TimePickerDialog's Type (jzxiang, not served): here one wheel (YEAR) or two wheels (YEAR_MONTH). */
public enum Type {
    YEAR_MONTH, YEAR
}
