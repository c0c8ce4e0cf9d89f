package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Plain stand-in for the Umeng social share SDK's SocializeConfig (not served): holds no SSO handler. */
public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
