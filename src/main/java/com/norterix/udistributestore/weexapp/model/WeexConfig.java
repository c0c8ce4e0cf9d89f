package com.norterix.udistributestore.weexapp.model;

/** Weex switches; the developer options toggle them at run time. */
public class WeexConfig {
    /**
     * On at start, as Session.onCreate needs to load the blocks; blocks flagged ignored keep their native
     * screens. The engine is a stand-in, so a Weex page opens its target as a web page.
     */
    public static boolean WEEX_ENABLE = true;
    /**
     * Static and not saved, so a change lasts only until the process ends.
     */
    public static int WEEXPAGE_TEST_ENABLE_LISTINDEX = 0;
}
