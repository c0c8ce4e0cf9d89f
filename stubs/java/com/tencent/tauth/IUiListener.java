package com.tencent.tauth;

/** Plain stand-in for the QQ SDK's IUiListener (not served). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
