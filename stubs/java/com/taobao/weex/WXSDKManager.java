package com.taobao.weex;

import com.taobao.weex.appfram.storage.IWXStorageAdapter;

import java.util.HashMap;
import java.util.Map;

/** Plain stand-in for the Weex SDK's WXSDKManager (not served): its storage holds nothing, so every read fails. */
public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final IWXStorageAdapter storage = new IWXStorageAdapter() {
        @Override
        public void getItem(String key, OnResultReceivedListener listener) {
            Map<String, Object> data = new HashMap<>();
            data.put("result", "failed");
            data.put("data", "undefined");
            listener.onReceived(data);
        }

        @Override
        public void close() {
        }
    };

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public IWXStorageAdapter getIWXStorageAdapter() {
        return storage;
    }
}
