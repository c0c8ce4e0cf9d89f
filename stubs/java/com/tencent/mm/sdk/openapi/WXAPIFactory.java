package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Plain stand-in for the old WeChat SDK's WXAPIFactory (not served). WeChat is not installed, so callers stop
 * before paying; a test may set {@link #installed} and read {@link #lastReq}. No request is answered: unpaid.
 */
public class WXAPIFactory {
    public static boolean installed;
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only records the request; the WeChat SDK would open WeChat with it.
                lastReq = req;
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }
        };
    }
}
