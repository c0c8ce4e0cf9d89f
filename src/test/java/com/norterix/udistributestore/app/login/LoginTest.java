/*
 * Drives the login, registration and password-reset screens and the logout paths as a user would,
 * through the typing, tapping and waiting helpers of LoginFlows, against the test server that
 * holds tokens, user records and SMS codes. Each test opens the login screen from the account tab
 * and waits with AppHost.runUntil for the server round trip. It then checks the toast or dialog
 * shown, the token in PrefsHelper, the Session state and which activity was started or finished.
 * The login screen starts in SMS-code mode, and tapping txtview_login_right switches it to
 * password mode.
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
import android.widget.CheckBox;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIAccount_More;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.dialog.RegisterSuccessDialog;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

public class LoginTest extends LoginFlows {

    private static final String USER = "13800138000";

    @Test
    public void passwordLoginKeepsTheTokenTheServerIssued() throws Exception {
        UILogin login = logIn(USER, "123456");
        // The token the server stored for this user must reach both the preferences and the
        // session, which gives it back through getAreaCode.
        String token = server.user(USER).getString("Token");
        assertEquals(token, PrefsHelper.getToken(login));
        assertEquals(token, Session.getInstance().getAreaCode());
        assertEquals(server.user(USER).getString("UserId"), Session.getInstance().getLoginUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() throws Exception {
        UILogin login = openLogin();
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.edtUer_login));
        type(login, R.id.edtUer_login, "13912345678");
        click(login, R.id.regex_txt_getviald);
        AppHost.runUntil("the SMS code", () -> server.smsCode("13912345678") != null);
        // In SMS mode the second field takes the code, so the code the server recorded is typed
        // into the password field.
        type(login, R.id.edtPwd_login, server.smsCode("13912345678"));
        click(login, R.id.login_btnsure);
        AppHost.runUntil("the login", login::isFinishing);
        toast("登陆成功");
        assertEquals(server.user("13912345678").getString("UserId"), Session.getInstance().getLoginUserId());
    }

    @Test
    public void loginChecksItsInputAndFollowsTheReplyCode() {
        UILogin login = openLogin();
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.edtUer_login));
        click(login, R.id.login_btnsure);
        toast(login.getString(R.string.login_user_not_empty));
        // With seven digits the get-code button is disabled; the eleven-digit number below has the
        // right length, but its 12 prefix fails the format check.
        type(login, R.id.edtUer_login, "1391234");
        assertFalse(login.findViewById(R.id.regex_txt_getviald).isEnabled());
        type(login, R.id.edtUer_login, "12345678901");
        click(login, R.id.regex_txt_getviald);
        toast("手机格式不正确");
        // Still in SMS mode, an empty code is refused; after switching to password mode, an empty
        // password is refused instead.
        click(login, R.id.login_btnsure);
        toast(login.getString(R.string.login_verify_not_empty));
        click(login, R.id.txtview_login_right);
        click(login, R.id.login_btnsure);
        toast(login.getString(R.string.login_pwd_not_empty));
        type(login, R.id.edtUer_login, USER);
        type(login, R.id.edtPwd_login, "000000");
        click(login, R.id.login_btnsure);
        // A known user with a wrong password gets the server's refusal as a toast.
        toast("用户名或密码错误");

        // This account's reply brings an activation dialog, and confirming it opens the activation
        // web page passed in the PageUrl extra.
        type(login, R.id.edtUer_login, "13800138512");
        type(login, R.id.edtPwd_login, "123456");
        click(login, R.id.login_btnsure);
        confirm("您的账号尚未激活，请先激活");
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("PageUrl").endsWith("/pages/activate.html"));

        // Only the user changes here, so the password typed before is reused; this account's reply
        // opens the phone-binding screen instead of finishing login.
        type(login, R.id.edtUer_login, "13800138064");
        click(login, R.id.login_btnsure);
        AppHost.runUntil("the binding screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(UIUnionLoginSetting.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With the server stopped, the request fails, the login_fail toast shows, and the screen
        // stays open.
        server.stop();
        click(login, R.id.login_btnsure);
        toast(login.getString(R.string.login_fail));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerThenChooseInTheWelcomeDialog() throws Exception {
        UILogin login = openLogin();
        click(login, R.id.login_layregx);
        UIRegister reg = follow(login, UIRegister.class);
        String phone = "13912340001";
        type(reg, R.id.regex_edt_phone, phone);
        click(reg, R.id.regex_txt_getviald);
        AppHost.runUntil("the SMS code", () -> server.smsCode(phone) != null);
        type(reg, R.id.regex_edt_viald, server.smsCode(phone));
        type(reg, R.id.regex_edt_pwd, "abc123");
        ((CheckBox) reg.findViewById(R.id.checkbox_read_protocol)).setChecked(true);
        click(reg, R.id.regex_btn_ok);
        AppHost.runUntil("the welcome dialog", () -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
        Dialog welcome = ShadowDialog.getLatestDialog();
        // The server stores the password as typed, and the new user's token is already saved
        // before the welcome dialog is used.
        assertEquals("abc123", server.user(phone).getString("Password"));
        assertEquals(server.user(phone).getString("Token"), PrefsHelper.getToken(reg));

        // The review button starts ReviewActivity without closing registration; the other button
        // finishes it.
        welcome.findViewById(R.id.register_needareview).performClick();
        assertEquals(ReviewActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.register_free2go).performClick();
        assertTrue(reg.isFinishing());
        // Robolectric does not deliver the register screen's result by itself, so it is handed to
        // the login screen, which then finishes too.
        shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksItsInput() {
        UILogin login = openLogin();
        click(login, R.id.login_layregx);
        UIRegister reg = follow(login, UIRegister.class);
        type(reg, R.id.regex_edt_phone, "12345678901");
        click(reg, R.id.regex_txt_getviald);
        toast("手机格式不正确");
        // The checks run in order, one toast per tap: phone format, code, password and protocol
        // box. Only then does the server answer, and it refuses USER because that phone is already
        // registered.
        click(reg, R.id.regex_btn_ok);
        toast("请输入正确的手机号码");
        type(reg, R.id.regex_edt_phone, USER);
        click(reg, R.id.regex_btn_ok);
        toast("验证码不能为空");
        type(reg, R.id.regex_edt_viald, "123456");
        click(reg, R.id.regex_btn_ok);
        toast("密码不能为空");
        type(reg, R.id.regex_edt_pwd, "abc123");
        click(reg, R.id.regex_btn_ok);
        toast("请阅读会员注册协议");
        ((CheckBox) reg.findViewById(R.id.checkbox_read_protocol)).setChecked(true);
        click(reg, R.id.regex_btn_ok);
        toast("该手机号已注册");
    }

    @Test
    public void resetTheForgottenPasswordThenLogInWithIt() {
        UILogin login = openLogin();
        // Switches to password mode; the login screen stays in it, so after the reset the same
        // screen logs in with the new password.
        click(login, R.id.txtview_login_right);
        click(login, R.id.login_layfindpwd);
        UIGetPassword reset = follow(login, UIGetPassword.class);
        type(reset, R.id.regex_edt_phone, USER);
        click(reset, R.id.regex_txt_getviald);
        AppHost.runUntil("the SMS code", () -> server.smsCode(USER) != null);
        type(reset, R.id.regex_edt_viald, server.smsCode(USER));
        type(reset, R.id.regex_edt_pwd, "654321");
        type(reset, R.id.regex_edt_cofimpwd, "654321");
        click(reset, R.id.regex_btn_ok);
        confirm("恭喜你，密码找回成功！");
        assertTrue(reset.isFinishing());

        type(login, R.id.edtUer_login, USER);
        type(login, R.id.edtPwd_login, "654321");
        click(login, R.id.login_btnsure);
        AppHost.runUntil("the login", login::isFinishing);
    }

    @Test
    public void resetChecksItsInput() {
        UILogin login = openLogin();
        click(login, R.id.txtview_login_right);
        click(login, R.id.login_layfindpwd);
        UIGetPassword reset = follow(login, UIGetPassword.class);
        type(reset, R.id.regex_edt_phone, "12345678901");
        click(reset, R.id.regex_txt_getviald);
        toast("手机格式不正确");
        click(reset, R.id.regex_btn_ok);
        toast("请输入正确的手机号码");
        type(reset, R.id.regex_edt_phone, USER);
        click(reset, R.id.regex_btn_ok);
        toast("验证码不能为空");
        type(reset, R.id.regex_edt_viald, "0000");
        click(reset, R.id.regex_btn_ok);
        toast("密码不能为空");
        type(reset, R.id.regex_edt_pwd, "654321");
        // The confirmation field is still empty, so the two passwords differ.
        click(reset, R.id.regex_btn_ok);
        toast("两次密码不一致");
        type(reset, R.id.regex_edt_cofimpwd, "654321");
        // With both passwords equal, the request reaches the server, which rejects the code 0000.
        click(reset, R.id.regex_btn_ok);
        toast("验证码错误");
    }

    @Test
    public void nextStartLogsInWithTheStoredLoginUntilTheServerRefusesIt() {
        logIn(USER, "123456");
        // Clears the activities started so far, so the checks after the restart see only new ones.
        shadowOf(main).clearNextStartedActivities();
        // A second start logs in again from the stored login without any typing.
        startApp();
        AppHost.settle(1000);
        assertTrue(Session.getInstance().isLogin());
        shadowOf(main).clearNextStartedActivities();
        // the password is changed on another phone
        ProductClient.sendSmsCodeType2(USER);
        // Changes the password on the server directly, using a fresh SMS code, so the stored login
        // no longer matches.
        ProductClient.resetPassword("userName", server.smsCode(USER), USER, "654321", "654321");
        startApp();
        toast("登录信息已失效，请重新登录");
        assertFalse(Session.getInstance().isLogin());
        // When the stored login is refused, the session is logged out and the saved token is
        // cleared to an empty string.
        assertEquals("", PrefsHelper.getToken(main));
    }

    @Test
    public void logOutInSettingsThenTheAccountTabAsksToLogIn() {
        logIn(USER, "123456");
        Activity more = Robolectric.buildActivity(UIAccount_More.class, new Intent(main, UIAccount_More.class)).setup().get();
        click(more, R.id.btnLogout_account);
        confirm(more.getString(R.string.dialog_exit_user));
        AppHost.settle(300);
        assertFalse(Session.getInstance().isLogin());
        assertEquals("", PrefsHelper.getToken(more));
        // Logging out restarts the main screen, and the account tab then shows its not-logged-in
        // view again.
        assertEquals(UIMain.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, accountTab().findViewById(R.id.account_no_login).getVisibility());
    }

    @Test
    public void userLogoutOnTheAccountTab() {
        logIn(USER, "123456");
        Activity account = main.getLocalActivityManager().getCurrentActivity();
        // The user_logout broadcast alone logs out and clears the token, with no settings screen
        // involved.
        account.sendBroadcast(new Intent("user_logout"));
        AppHost.settle(300);
        assertFalse(Session.getInstance().isLogin());
        assertEquals("", PrefsHelper.getToken(account));
        assertEquals(View.VISIBLE, accountTab().findViewById(R.id.account_no_login).getVisibility());
    }
}
