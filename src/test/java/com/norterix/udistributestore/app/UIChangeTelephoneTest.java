/*
 * Tests the two-step phone change. `secondStep` confirms the bound phone with the code the fake
 * server sent to it, then picks up the second screen, where the new number gets its own code.
 * Success is checked both in the server's user record under the new number and in the bound phone
 * kept in AppPrefs. The rules test walks the errors in the order the screen checks them, and ends
 * with the old user still in place.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norterix.udistributestore.utils.AppPrefs;

import org.junit.Test;

public class UIChangeTelephoneTest extends AccountTest {

    private static final String NEW_MOBILE = "13900139000";

    /** Settings → 更改手机号码: the code sent to the bound phone opens the second step. */
    private UIChangeTelephone2 secondStep() throws Exception {
        storedLogin();
        UIChangeTelephone1 first = open(settings().findViewById(R.id.account_more_personal_bind_phone),
                UIChangeTelephone1.class);
        type(first, R.id.verifiPhone_edt_viald, server.smsCode(MOBILE));
        tap(first, R.id.verification_phone_btn_ok);
        // Confirming the first step starts the second screen, and create returns that started
        // activity.
        return create(UIChangeTelephone2.class);
    }

    @Test
    public void changesTheBoundPhoneInTwoSteps() throws Exception {
        UIChangeTelephone2 second = secondStep();
        type(second, R.id.new_telephone_edit, NEW_MOBILE);
        tap(second, R.id.verifiPhone_txt_getviald);
        type(second, R.id.verifiPhone_edt_viald, server.smsCode(NEW_MOBILE));
        tap(second, R.id.verification_phone_btn_ok);
        assertSaid(second, "更改成功！");
        assertNotNull(server.user(NEW_MOBILE));
        assertEquals(NEW_MOBILE, AppPrefs.getBindPhone(second));
    }

    @Test
    public void newPhoneRules() throws Exception {
        UIChangeTelephone2 second = secondStep();
        tap(second, R.id.verification_phone_btn_ok);
        // Confirming before any code was sent is refused before the number is checked at all.
        assertSaid(second, "请先发送验证码");
        type(second, R.id.new_telephone_edit, "1390013");
        tap(second, R.id.verifiPhone_txt_getviald);
        // Seven digits fail the phone number format check.
        assertSaid(second, "请输入正确的手机号码");
        type(second, R.id.new_telephone_edit, MOBILE);
        tap(second, R.id.verifiPhone_txt_getviald);
        // The currently bound number counts as already registered.
        assertSaid(second, "该手机号已注册");
        type(second, R.id.new_telephone_edit, NEW_MOBILE);
        tap(second, R.id.verifiPhone_txt_getviald);
        // A valid number gets a code sent, so the empty code field is the next thing refused.
        tap(second, R.id.verification_phone_btn_ok);
        assertSaid(second, "请输入验证码");
        type(second, R.id.verifiPhone_edt_viald, "000000");
        tap(second, R.id.verification_phone_btn_ok);
        assertSaid(second, "验证码错误");
        // None of the failures moved the account: the user is still stored under the old number.
        assertNotNull(server.user(MOBILE));
    }
}
