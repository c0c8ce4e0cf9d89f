/*
 * Changes the login password from settings. Success updates the server's user record and the
 * locally kept password, which is stored encrypted under "pwd" in the "user" preferences and
 * decrypted with CryptoUtils2 for the check. The rules are checked in order: an empty new
 * password, a length of 6 to 16, a mismatch, and then a wrong old password.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;

import com.yglibary.util.CryptoUtils2;

import org.junit.Test;

public class UIEditPwdTest extends AccountTest {

    private UIEditPwd editor() throws Exception {
        storedLogin();
        return open(settings().findViewById(R.id.account_more_personal_modify_pwd), UIEditPwd.class);
    }

    private void enter(UIEditPwd pwd, String old, String fresh, String again) {
        type(pwd, R.id.editpwd_edt_old, old);
        type(pwd, R.id.editpwd_edt_new, fresh);
        type(pwd, R.id.editpwd_edt_confirm, again);
        tap(pwd, R.id.editpwd_btn_ok);
    }

    @Test
    public void changesTheLoginPassword() throws Exception {
        UIEditPwd pwd = editor();
        enter(pwd, "123456", "abc123", "abc123");
        assertSaid(pwd, "修改成功");
        assertEquals("abc123", server.user(MOBILE).getString("Password"));
        assertEquals("abc123", CryptoUtils2.decrypt(pwd.getSharedPreferences("user", 0).getString("pwd", "")));
    }

    @Test
    public void passwordRules() throws Exception {
        UIEditPwd pwd = editor();
        enter(pwd, "123456", "", "abc123");
        assertSaid(pwd, "密码不能为空");
        // Five characters are one below the six-character minimum.
        enter(pwd, "123456", "abc12", "abc12");
        assertSaid(pwd, "密码为6-16个字母、数字,区分大小写");
        enter(pwd, "123456", "abc123", "abc124");
        assertSaid(pwd, "两次新密码不相同");
        // The old password is only checked after every local rule has passed; "000000" is not the
        // seeded password.
        enter(pwd, "000000", "abc123", "abc123");
        assertSaid(pwd, "原密码错误");
        // After all four failures the server still holds the seeded password.
        assertEquals("123456", server.user(MOBILE).getString("Password"));
    }
}
