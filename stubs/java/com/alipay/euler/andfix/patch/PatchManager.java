package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.IOException;

/** Plain stand-in for AndFix's PatchManager (not served): hot patches are not applied. */
public class PatchManager {
    public PatchManager(Context context) {
    }

    public void init(String appVersion) {
    }

    public void addPatch(String path) throws IOException {
    }

    /**
     * Empty here, unlike AndFix's PatchManager, whose loadPatch applies the stored patches.
     */
    public void loadPatch() {
    }
}
