package com.norterix.udistributestore.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.utils.EToast;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.AppTest;

/** The way to the login screen from the account tab, and what a user types, taps and reads there. */
abstract class LoginFlows extends AppTest {

    protected UIMain main;

    @Before
    public void freshToastView() {
        // Each test gets a fresh toast view, not one tied to an earlier test's activity.
        EToast.release();
    }

    /** The account tab (started once per test). */
    protected Activity accountTab() {
        if (main == null) {
            main = startApp();
            // Drops the launches made during startup, so they are not mistaken for screens the
            // test opens.
            Shadows.shadowOf(main).clearNextStartedActivities();
        }
        click(main, R.id.bottom_bar_linear5);
        // The tabs are activities inside UIMain, and the account tab is the current one.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    protected UILogin openLogin() {
        Activity account = accountTab();
        click(account, R.id.account_no_login);
        return follow(account, UILogin.class);
    }

    /** Password login; the screen is left open on a refusal. */
    protected UILogin logIn(String user, String pwd) {
        UILogin login = openLogin();
        // The screen starts in SMS-code mode; this switches it to password login.
        click(login, R.id.txtview_login_right);
        type(login, R.id.edtUer_login, user);
        type(login, R.id.edtPwd_login, pwd);
        click(login, R.id.login_btnsure);
        AppHost.runUntil("the login", login::isFinishing);
        return login;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Gives the click's effects a moment to run before the next step.
        AppHost.settle(100);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        AppHost.runUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's own toast inside the activity (EToast). */
    static void inlineToast(Activity a, String text) {
        // The message view exists only once an EToast has been shown, hence the null check.
        AppHost.runUntil("message " + text, () -> a.findViewById(R.id.mbMessage) != null
                && text.equals(((TextView) a.findViewById(R.id.mbMessage)).getText().toString()));
    }

    /** Taps the positive button of the dialog that shows the message. */
    static void confirm(String message) {
        AppHost.runUntil("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
    }
}
