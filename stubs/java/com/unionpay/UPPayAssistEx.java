package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in for UnionPay's UPPayAssistEx (not served). It asks for the UnionPay payment screen with
 * startActivityForResult (request code 10); nothing here answers it, so the order stays unpaid unless a test
 * returns a result itself (extra "pay_result": success, fail or cancel).
 */
public class UPPayAssistEx {
    public static final String ACTION = "com.unionpay.uppay.PAY";

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) return -1;
        ((Activity) context).startActivityForResult(new Intent(ACTION).putExtra("paydata", orderInfo).putExtra("mode", mode), 10);
        return 0;
    }
}
