/*
 * Sets the pay password after the bound phone is checked by SMS; `verified` also checks that a
 * wrong code clears the code field. The screen takes the password twice on the same button, and
 * only matching entries are saved to the server user.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

public class UISettingPayPasswordTest extends AccountTest {

    /** Settings → 支付密码: the bound phone is verified by SMS, then the pay password screen opens. */
    private UISettingPayPassword verified() throws Exception {
        storedLogin();
        UIPhoneVerification check = open(settings().findViewById(R.id.account_more_personal_modify_paypwd),
                UIPhoneVerification.class);
        type(check, R.id.verifiPhone_edt_viald, "000000");
        tap(check, R.id.verification_phone_btn_ok);
        assertSaid(check, "验证码错误");
        assertEquals("", text(check, R.id.verifiPhone_edt_viald));
        type(check, R.id.verifiPhone_edt_viald, server.smsCode(MOBILE));
        tap(check, R.id.verification_phone_btn_ok);
        return create(UISettingPayPassword.class);
    }

    private static void enter(UISettingPayPassword screen, String digits) {
        View input = screen.findViewById(R.id.setting_pwd_input);
        for (char c : digits.toCharArray()) {
            // KEYCODE_0 through KEYCODE_9 are consecutive, so adding the digit's value gives its
            // key, for example '4' gives KEYCODE_4. A character that is not a digit would produce
            // some other key.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
        tap(screen, R.id.setting_paypwd_btn_ok);
    }

    @Test
    public void setsThePayPasswordTwice() throws Exception {
        UISettingPayPassword screen = verified();
        enter(screen, "246810");
        // The first entry only moves to the confirm step, and the second, matching entry saves.
        enter(screen, "246810");
        assertSaid(screen, "设置成功");
        assertEquals("246810", server.user(MOBILE).getString("PayPwd"));
    }

    @Test
    public void differentEntriesStartOver() throws Exception {
        UISettingPayPassword screen = verified();
        enter(screen, "246810");
        enter(screen, "246811");
        assertSaid(screen, "两次密码输入不同，请重新输入");
        // A mismatch drops back to the first entry: the button reads 下一步 again, and the server
        // keeps the seeded pay password.
        assertEquals("下一步", text(screen, R.id.setting_paypwd_btn_ok));
        assertEquals("123456", server.user(MOBILE).getString("PayPwd"));
    }
}
