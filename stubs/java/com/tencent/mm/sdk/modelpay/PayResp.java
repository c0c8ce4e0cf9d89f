package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Plain stand-in for the old WeChat SDK's PayResp (not served). */
public class PayResp extends BaseResp {
}
