package com.norterix.udistributestore.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退到后台接收: Session keeps one; nothing in the app registers it or says what it should do.
 */
public class AppToBackReceiver extends BroadcastReceiver {
    /**
     * Every broadcast received is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
