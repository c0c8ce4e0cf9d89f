package com.norterix.udistributestore.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.norterix.udistributestore.utils.CartManager;

/**
 * 带购物车角标的Activity: 收到"refresh_cart"广播和每次恢复时更新getCartNumView()的数量
 */
public abstract class BaseCart extends BaseUI {
    private final BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            showCartNum(getCartNumView());
        }
    };

    /** The badge to keep up to date; null for none. */
    public TextView getCartNumView() {
        return null;
    }

    /** Shows the cart's total quantity on the badge, hidden when the cart is empty. */
    static void showCartNum(TextView badge) {
        // Subclasses without a badge return null and so skip the update.
        if (badge == null)
            return;
        String num = CartManager.getInstance().getTotalQuantityText();
        // INVISIBLE, not GONE, so the badge keeps its place in the layout.
        badge.setVisibility(num.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        badge.setText(num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed; a broadcast sent while paused is missed, and the refresh
        // on the next line covers it.
        registerReceiver(cartReceiver, new IntentFilter("refresh_cart"));
        showCartNum(getCartNumView());
    }

    @Override
    public void onPause() {
        // Pairs with the register in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(cartReceiver);
        super.onPause();
    }
}
