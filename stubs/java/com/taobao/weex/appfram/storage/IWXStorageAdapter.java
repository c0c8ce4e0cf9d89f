package com.taobao.weex.appfram.storage;

import java.util.Map;

/** Plain stand-in for the Weex SDK's storage adapter (not served). */
public interface IWXStorageAdapter {
    void getItem(String key, OnResultReceivedListener listener);

    void close();

    interface OnResultReceivedListener {
        void onReceived(Map<String, Object> data);
    }
}
