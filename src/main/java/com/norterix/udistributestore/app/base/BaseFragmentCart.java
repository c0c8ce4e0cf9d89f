/*
 * Keeps a fragment activity's cart badge up to date the way BaseCart does, through its
 * showCartNum, and adds startAsyncTask wrappers over executeAsyncTask.
 */
package com.norterix.udistributestore.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

/**
 * 带购物车角标的FragmentActivity, 角标更新同BaseCart; 异步任务以startAsyncTask启动
 */
public abstract class BaseFragmentCart extends BaseFragmentUI {
    private final BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            BaseCart.showCartNum(getCartNumView());
        }
    };

    /** The badge to keep up to date; null for none. */
    public TextView getCartNumView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only from onResume to onPause, so broadcasts sent while
        // paused are missed, and the refresh on the next line covers them.
        registerReceiver(cartReceiver, new IntentFilter("refresh_cart"));
        BaseCart.showCartNum(getCartNumView());
    }

    @Override
    public void onPause() {
        // This call pairs with the registration in onResume, and unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(cartReceiver);
        super.onPause();
    }

    public String startAsyncTask(String key) {
        return executeAsyncTask(key);
    }

    public String startAsyncTask(String key, Object... params) {
        return executeAsyncTask(key, params);
    }
}
