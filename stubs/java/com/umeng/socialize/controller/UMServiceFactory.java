package com.umeng.socialize.controller;

/** Plain stand-in for the Umeng social share SDK's UMServiceFactory (not served). */
public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
