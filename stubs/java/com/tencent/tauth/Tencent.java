package com.tencent.tauth;

import android.content.Intent;

import com.tencent.connect.auth.QQToken;

/** Plain stand-in for the QQ SDK's Tencent (not served): QQ sign-in is not available, so any result is a cancel. */
public class Tencent {
    private String openId;

    /**
     * Drops the token and expiry, which the QQ SDK would keep for later calls.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        listener.onCancel();
        return false;
    }
}
