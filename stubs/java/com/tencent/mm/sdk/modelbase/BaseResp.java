package com.tencent.mm.sdk.modelbase;

/** Plain stand-in for the old WeChat SDK's BaseResp (not served). */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
