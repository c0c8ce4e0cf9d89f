package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Plain stand-in for BestPay's PaymentTask (not served). It asks for the BestPay payment screen with
 * startActivityForResult (request code 1000) on the UI thread; nothing here answers it, so the order stays
 * unpaid unless a test returns a result itself.
 */
public class PaymentTask {
    public static final String ACTION = "com.bestpay.app.PAY";
    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String order) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(new Intent(ACTION).putExtra("order", order), 1000);
            }
        });
    }
}
