package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/** Plain stand-in for the Umeng social share SDK's UMSocialService (not served): no share platform is set up. */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }
}
