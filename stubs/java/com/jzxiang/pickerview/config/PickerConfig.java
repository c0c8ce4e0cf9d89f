package com.jzxiang.pickerview.config;

import com.jzxiang.pickerview.a.c;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

/** Stand-in for TimePickerDialog's PickerConfig (jzxiang, not served): z and A, the callers' names, are the preselected indexes. */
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
    public c<?> adapter1;
    public c<?> adapter2;
    public OnDateSetListener listener;
    public int z;
    public int A;
}
