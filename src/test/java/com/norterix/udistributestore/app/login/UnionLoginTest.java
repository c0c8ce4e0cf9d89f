/*
 * Covers the phone binding that a login reply can demand and the bind-phone pop-up in account
 * settings. bindScreen logs in as the account whose reply opens UIUnionLoginSetting and keeps that
 * login screen in a field; verify then gets and enters an SMS code for a phone. What follows
 * depends on the phone: an existing account logs in, a new phone must set a password, and a phone
 * with several accounts must pick one. The pop-up test logs in by user name and goes through each
 * check the dialog makes before it binds.
 */
package com.norterix.udistributestore.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIAccount_More;
import com.norterix.udistributestore.app.dialog.UnionPhoneDialog;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.PrefsHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

/** Binding a third-party login (login reply 64) or an account without a phone to a phone number. */
public class UnionLoginTest extends LoginFlows {

    /**
     * Set by bindScreen and needed later to hand the binding screen's result back to login.
     */
    private UILogin login;

    /** The binding screen the login reply 64 opens. */
    private UIUnionLoginSetting bindScreen() {
        login = openLogin();
        click(login, R.id.txtview_login_right);
        type(login, R.id.edtUer_login, "13800138064");
        type(login, R.id.edtPwd_login, "123456");
        click(login, R.id.login_btnsure);
        // The login reply starts the binding screen, so the wait is on the next started activity.
        AppHost.runUntil("the binding screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, UIUnionLoginSetting.class);
    }

    private UIUnionLoginSetting verify(String phone) {
        UIUnionLoginSetting bind = bindScreen();
        type(bind, R.id.telephone_edit, phone);
        click(bind, R.id.verifiPhone_txt_getviald);
        AppHost.runUntil("the SMS code", () -> server.smsCode(phone) != null);
        type(bind, R.id.verifiPhone_edt_viald, server.smsCode(phone));
        click(bind, R.id.verification_phone_btn_ok);
        // Gives the verification reply time to switch the screen to its next page or to finish it.
        AppHost.settle(300);
        return bind;
    }

    @Test
    public void bindToThePhonesAccountAndLogIn() throws Exception {
        UIUnionLoginSetting bind = verify("13800138000");
        AppHost.runUntil("the binding", bind::isFinishing);
        // The binding screen's result has to be delivered to login by hand; login then completes
        // with the phone account's token and user id.
        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        AppHost.runUntil("the login", login::isFinishing);
        assertEquals(server.user("13800138000").getString("Token"), PrefsHelper.getToken(login));
        assertEquals(server.user("13800138000").getString("UserId"), Session.getInstance().getLoginUserId());
    }

    @Test
    public void aNewPhoneSetsAPassword() throws Exception {
        UIUnionLoginSetting bind = verify("13912340002");
        assertEquals("设置密码", ((TextView) bind.findViewById(R.id.txt_titmain)).getText().toString());
        View page = bind.getSupportFragmentManager().findFragmentByTag("UnionLoginSettingPasswordFragment").getView();
        TextView pwd = page.findViewById(R.id.password_edit);
        View ok = page.findViewById(R.id.verification_phone_btn_ok);
        // Five characters keep the OK button disabled, seventeen raise the 6-16 length message
        // inline and keep it disabled, and six characters pass.
        pwd.setText("abc12");
        assertFalse(ok.isEnabled());
        pwd.setText("abcdefgh123456789");
        inlineToast(bind, "密码限6-16个字母、数字、符号");
        assertFalse(ok.isEnabled());
        pwd.setText("abc123");
        ok.performClick();
        AppHost.runUntil("the binding", bind::isFinishing);
        // 130 is the result code the screen finishes with once a new phone has its password, which
        // the server now holds.
        assertEquals(130, shadowOf(bind).getResultCode());
        assertEquals("abc123", server.user("13912340002").getString("Password"));
    }

    @Test
    public void aPhoneWithSeveralAccountsPicksOne() {
        UIUnionLoginSetting bind = verify("13700137000");
        assertEquals("选择示例商城账号", ((TextView) bind.findViewById(R.id.txt_titmain)).getText().toString());
        assertTrue(AppHost.visibleTexts(bind).containsAll(Arrays.asList("门店账号一", "门店账号二")));
        ViewGroup rows = bind.findViewById(R.id.fragment_select_content);
        // Choosing the second account unticks the first, so only one account can be selected.
        rows.getChildAt(1).findViewById(R.id.item_fragment_select_item).performClick();
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.item_fragment_select_checkBox)).isChecked());
        click(bind, R.id.fragment_select_account_btn);
        assertEquals("验证密码", ((TextView) bind.findViewById(R.id.txt_titmain)).getText().toString());
    }

    @Test
    public void bindingChecksThePhoneAndTheCode() {
        UIUnionLoginSetting bind = bindScreen();
        type(bind, R.id.telephone_edit, "12345");
        click(bind, R.id.verifiPhone_txt_getviald);
        inlineToast(bind, "您填写的手机号码有误");
        // A three-digit code keeps the OK button disabled; a four-digit one enables it, and the
        // server then rejects 0000 and the screen stays open.
        type(bind, R.id.verifiPhone_edt_viald, "123");
        assertFalse(bind.findViewById(R.id.verification_phone_btn_ok).isEnabled());
        type(bind, R.id.verifiPhone_edt_viald, "0000");
        click(bind, R.id.verification_phone_btn_ok);
        inlineToast(bind, "验证码错误");
        assertFalse(bind.isFinishing());
    }

    @Test
    public void bindAPhoneInThePopUp() throws Exception {
        // Logs in by user name; the settings item then offers to bind a phone in a dialog.
        logIn("shopowner", "123456");
        Activity more = Robolectric.buildActivity(UIAccount_More.class, new Intent(main, UIAccount_More.class)).setup().get();
        click(more, R.id.account_more_personal_bind_phone);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UnionPhoneDialog);
        TextView phone = d.findViewById(R.id.et_union_phone);
        TextView code = d.findViewById(R.id.et_union_mobile_verify_code);
        TextView pwd = d.findViewById(R.id.et_union_mobile_login_pwd);
        // The dialog's checks come one per tap in this order: phone format, already-registered
        // phone, missing password, no code sent yet, missing code, then a wrong password at the
        // server.
        phone.setText("12345678901");
        tap(d, R.id.tv_union_phone_get_verify_code);
        toast("请输入正确的手机号码");
        phone.setText("13800138000");
        tap(d, R.id.tv_union_phone_get_verify_code);
        toast("该手机号已注册");
        phone.setText("13912340003");
        tap(d, R.id.tv_union_phone_union);
        toast("请输入密码");
        pwd.setText("000000");
        tap(d, R.id.tv_union_phone_union);
        toast("请先发送验证码");
        tap(d, R.id.tv_union_phone_get_verify_code);
        AppHost.runUntil("the SMS code", () -> server.smsCode("13912340003") != null);
        tap(d, R.id.tv_union_phone_union);
        toast("请输入正确的验证码");
        code.setText(server.smsCode("13912340003"));
        tap(d, R.id.tv_union_phone_union);
        toast("密码错误");
        pwd.setText("123456");
        tap(d, R.id.tv_union_phone_union);
        // On success the dialog closes, the server links the phone to shopowner, and the app
        // stores it as the bound phone.
        AppHost.runUntil("the bound phone", () -> !d.isShowing());
        assertEquals("shopowner", server.user("13912340003").getString("UserName"));
        assertEquals("13912340003", AppPrefs.getBindPhone(more));
    }

    /**
     * Like LoginFlows.click, but for a view inside a dialog and with a longer settle.
     */
    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        AppHost.settle(300);
    }
}
