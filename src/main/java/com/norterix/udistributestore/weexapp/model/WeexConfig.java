package com.norterix.udistributestore.weexapp.model;

/** Weex switches; the developer options toggle them at run time. */
public class WeexConfig {
    /** Off: pages use their native screens unless a developer turns Weex on. */
    public static boolean WEEX_ENABLE = false;
    public static int WEEXPAGE_TEST_ENABLE_LISTINDEX = 0;
}
