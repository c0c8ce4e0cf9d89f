package com.umeng.message;

/** Plain stand-in for the Umeng push SDK's register callback (not served). */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
