package com.umeng.socialize.sso;

import android.content.Intent;

/** Plain stand-in for the Umeng social share SDK's UMSsoHandler (not served). */
public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
