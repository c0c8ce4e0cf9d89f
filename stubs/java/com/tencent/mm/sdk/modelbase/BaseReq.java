package com.tencent.mm.sdk.modelbase;

/** Plain stand-in for the old WeChat SDK's BaseReq (not served). */
public abstract class BaseReq {
}
