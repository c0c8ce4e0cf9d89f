/*
 * Checks the account tab in both login states. With a stored login, the test waits for the
 * server's account data and then follows each entry to the screen it starts. After an earlier run
 * without a login, each guarded entry leads to UILogin instead. The back key then switches the
 * host UIMain to its home tab.
 */
package com.norterix.udistributestore.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.norterix.udistributestore.app.AccountTest;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIAccountInfo;
import com.norterix.udistributestore.app.UISettlementAddress;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.login.UILogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppHost;

public class MyAccountActivityTest extends AccountTest {

    @Test
    public void showsTheSignedInAccountAndOpensItsEntries() throws Exception {
        // The user name, the ¥500.00 balance and the service phone appear only after the account
        // data arrives, so the test waits on the name before reading the other texts.
        storedLogin();
        MyAccountActivity tab = accountTab();
        AppHost.runUntil("the account", () -> AppHost.visibleTexts(tab).contains("演示用户"));
        List<String> texts = AppHost.visibleTexts(tab);
        assertTrue(texts.toString(), texts.contains("¥500.00") && texts.contains("400-800-0000"));
        // The members image is visible for this signed-in account.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.account_members_img).getVisibility());
        Intent info = tapStarts(tab.findViewById(R.id.account_user_avatar));
        assertEquals(UIAccountInfo.class.getName(), info.getComponent().getClassName());
        // The avatar upload URL is the API URL with everything from /MobileApi onward replaced by
        // /upload/avatar.
        assertEquals(server.apiUrl().replaceAll("/MobileApi.*", "/upload/avatar"), info.getStringExtra("uploadurl"));
        assertStarts(tab.findViewById(R.id.account_receiving_layout), UISettlementAddress.class);
        assertStarts(tab.findViewById(R.id.account_member_info_layout), ReviewActivity.class);
        assertStarts(tab.findViewById(R.id.account_order_list_btn), OrderListActivity.class);
        Intent wallet = tapStarts(tab.findViewById(R.id.account_wallet_layout));
        assertEquals(UIWebPage.class.getName(), wallet.getComponent().getClassName());
        // The wallet opens as a web page whose PageUrl ends in the recharge path.
        assertTrue(wallet.getStringExtra("PageUrl").endsWith("/pages/recharge.html"));
        // Tapping the phone row only shows a dialog; that dialog's call button starts the dial
        // intent with a tel: URI of the shown number.
        tap(tab, R.id.account_customer_phone_layout);
        assertEquals("tel:400-800-0000", tapStarts(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打"))
                .getData().toString());
    }

    @Test
    public void signedOutTapsGoToLogin() throws Exception {
        earlierRun();
        MyAccountActivity tab = accountTab();
        assertTrue(AppHost.visibleTexts(tab).contains("登录/注册"));
        // Each of these entries needs a login, so tapping any of them while signed out starts
        // UILogin.
        for (int id : new int[] {R.id.account_no_login, R.id.account_user_avatar, R.id.account_for_payment_btn,
                R.id.account_wallet_layout, R.id.account_receiving_layout}) {
            assertStarts(tab.findViewById(id), UILogin.class);
        }
        // The tab consumes the back key (onKeyDown returns true) and switches the host's local
        // activity manager to the home tab.
        assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppHost.settle(300);
        assertEquals(main.getString(R.string.Act_Home), main.getLocalActivityManager().getCurrentId());
    }
}
