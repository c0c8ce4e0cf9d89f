package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Plain stand-in for the Umeng push SDK's message handler (not served). */
public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
