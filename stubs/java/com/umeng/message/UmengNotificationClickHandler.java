package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Plain stand-in for the Umeng push SDK's notification click handler (not served). */
public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
