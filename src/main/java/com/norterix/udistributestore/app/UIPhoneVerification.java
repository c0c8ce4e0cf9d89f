package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 验证手机号: the bound phone is verified by SMS code as in UIChangeTelephone1, then the pay password is set
 * (UISettingPayPassword) instead of the phone being changed.
 */
public class UIPhoneVerification extends UIChangeTelephone1 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set after super.onCreate, once the layout holding txt_titmain exists.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_titmain)).setText("验证手机号");
    }

    @Override
    public void Redirect(Class<?> c) {
        // Only the step to UIChangeTelephone2 is replaced; any other target passes through.
        super.Redirect(c == UIChangeTelephone2.class ? UISettingPayPassword.class : c);
    }
}
