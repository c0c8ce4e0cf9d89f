package com.jzxiang.pickerview.config;

import com.jzxiang.pickerview.adapters.ListWheelAdapter;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

/** Stand-in for TimePickerDialog's PickerConfig (jzxiang, not served). */
public class PickerConfig {
    public Type type = Type.YEAR;
    public boolean cyclic;
    public String sureText = "确定";
    public String title = "";
    public int toolbarColor = 0xFFF9F9F9;
    public int cancelColor = 0xFF808080;
    public int titleColor = 0xFF000000;
    public int sureColor = 0xFF000000;
    public int wheelColor = 0xFF000000;
    public int wheelTextSize = 15;
    public int cancelTextSize = 14;
    public int titleTextSize = 16;
    public int sureTextSize = 14;
    public ListWheelAdapter<?> adapter1;
    public ListWheelAdapter<?> adapter2;
    public OnDateSetListener listener;
    /** The preselected index of the first wheel. */
    public int firstIndex;
    /** The preselected index of the second wheel. */
    public int secondIndex;
}
