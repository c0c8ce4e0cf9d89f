package com.taobao.weex.appfram.storage;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Plain stand-in for the Weex SDK's storage helper (not served): only the timestamp format that callers measure. */
public class WXSQLiteOpenHelper {
    public static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
}
