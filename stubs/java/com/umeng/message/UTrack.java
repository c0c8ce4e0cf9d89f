package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Plain stand-in for the Umeng push SDK's click tracker (not served): records nothing. */
public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
    }
}
