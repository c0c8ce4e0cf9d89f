/*
 * Drives the completion screen for a user with no phone. `unionSettings` stores that user's login
 * and opens settings, where the phone row offers completion. `fill` types all four fields and
 * submits, so each call re-enters every field and one more rule passes each time. Success binds
 * the number, stores the password, and carries the open id over to the new user.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norterix.udistributestore.app.activity.CouponList4AllActivity;

import org.junit.Test;

import host.AppHost;

/** A third-party (QQ) account without a phone: the seeded union user. */
public class UICompleteAccountInfoTest extends AccountTest {

    private static final String NEW_MOBILE = "13900139000";

    private UIAccount_More unionSettings() throws Exception {
        // The third value is later checked as the OpenId copied onto the user created under the
        // new number.
        storedLogin("5F1D2C3A-0002-4E7B-9C1D-000000000002", "", "qq-openid-0001");
        return settings();
    }

    private void fill(UICompleteAccountInfo info, String mobile, String code, String pwd, String again) {
        type(info, R.id.et_complete_account_info_mobile, mobile);
        type(info, R.id.et_complete_account_info_verify_code, code);
        type(info, R.id.et_complete_account_info_pwd, pwd);
        type(info, R.id.et_complete_account_info_repwd, again);
        tap(info, R.id.btn_complete_account_info_submit);
    }

    @Test
    public void completesTheAccountAndShowsItsSuccessPage() throws Exception {
        UIAccount_More more = unionSettings();
        assertTrue(AppHost.visibleTexts(more).contains("完善账户信息"));
        UICompleteAccountInfo info = open(more.findViewById(R.id.account_more_personal_bind_phone),
                UICompleteAccountInfo.class);
        type(info, R.id.et_complete_account_info_mobile, NEW_MOBILE);
        // A code is requested for the number before fill reads it from the server.
        tap(info, R.id.btn_complete_account_info_get_verify_code);
        fill(info, NEW_MOBILE, server.smsCode(NEW_MOBILE), "abc123", "abc123");
        UICompleteAccountInfoSuccess done = create(UICompleteAccountInfoSuccess.class);
        // The password is stored exactly as typed.
        assertEquals("abc123", server.user(NEW_MOBILE).getString("Password"));
        assertEquals("qq-openid-0001", server.user(NEW_MOBILE).getString("OpenId"));
        open(done.findViewById(R.id.btn_complete_account_info_view), CouponList4AllActivity.class);
    }

    @Test
    public void payPasswordAsksForAPhoneFirstAndFormRules() throws Exception {
        UIAccount_More more = unionSettings();
        tap(more, R.id.account_more_personal_modify_paypwd);
        // A pay password needs a bound phone, so the tap shows a warning dialog whose button leads
        // to the completion screen.
        assertSaid(more, "设置支付密码前,请先绑定手机号");
        tapDialog("绑定手机号");
        UICompleteAccountInfo info = create(UICompleteAccountInfo.class);
        type(info, R.id.et_complete_account_info_mobile, "1390013");
        tap(info, R.id.btn_complete_account_info_get_verify_code);
        // The code button checks only the number's format, with its own message; submitting checks
        // the phone, the code, the password and the match, in that order.
        assertSaid(info, "手机格式不正确");
        fill(info, "1390013", "", "", "");
        assertSaid(info, "请输入正确的手机号码");
        fill(info, NEW_MOBILE, "", "", "");
        assertSaid(info, "验证码不能为空");
        fill(info, NEW_MOBILE, "123456", "", "abc123");
        assertSaid(info, "密码不能为空");
        fill(info, NEW_MOBILE, "123456", "abc123", "abc124");
        assertSaid(info, "两次密码不一致");
        type(info, R.id.et_complete_account_info_mobile, NEW_MOBILE);
        tap(info, R.id.btn_complete_account_info_get_verify_code);
        fill(info, NEW_MOBILE, server.smsCode(NEW_MOBILE), "abc123", "abc123");
        // Reached from the pay-password warning, a successful completion goes on to the
        // pay-password screen instead of the success page.
        create(UISettingPayPassword.class);
    }
}
