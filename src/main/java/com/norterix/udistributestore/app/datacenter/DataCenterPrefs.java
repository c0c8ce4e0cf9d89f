/*
 * Writes the fixed float 0.5 under one key into a private preferences file, using commit so the
 * write is done before the method returns.
 */
package com.norterix.udistributestore.app.datacenter;

import android.content.Context;
import android.content.SharedPreferences;

public class DataCenterPrefs {
    public static void initPlanPrefs(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("norterix_datacenter_plan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putFloat("norterix_datacenter_key", 0.5f);
        editor.commit();
    }
}
