package com.tencent.connect.auth;

/** Plain stand-in for the QQ SDK's QQToken (not served). */
public class QQToken {
}
