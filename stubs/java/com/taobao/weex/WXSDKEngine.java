package com.taobao.weex;

import android.app.Application;

/** Plain stand-in for the Weex SDK's WXSDKEngine (not served): there is no JS engine, so nothing is started or registered. */
public class WXSDKEngine {
    public static void initialize(Application application, InitConfig config) {
    }

    public static boolean registerModule(String moduleName, Class<? extends com.taobao.weex.common.WXModule> moduleClass) {
        return false;
    }
}
