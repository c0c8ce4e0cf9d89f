/*
 * Opens screens that no other screen of the app starts, building each with the intent extras its
 * own code reads. Each test checks what the screen shows, what it sends to the test server or
 * which screen it starts next. start() builds the screen through setup() and then settles 300 ms
 * so first loads can land. rowReading() waits until a list row with the given text exists. Login,
 * the server, tap, type and the assert helpers come from AccountTest.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.norterix.udistributestore.app.activity.FlushActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.AppHost;

/** Screens the app declares and nothing in it starts: each opened with the intent its own code reads. */
public class DeclaredScreensTest extends AccountTest {

    /**
     * setClass fills in the component, so callers can pass a bare Intent that carries only extras.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        AppHost.settle(300);
        return activity;
    }

    /**
     * runUntil polls until find() sees the text, then find() runs once more to return the row
     * itself.
     */
    private static View rowReading(ListView list, String text) {
        AppHost.runUntil(text, () -> find(list, text) != null);
        return find(list, text);
    }

    @Test
    public void balanceDetailOpens() {
        assertTrue(AppHost.visibleTexts(start(UIBalanceDetail.class, new Intent())).contains("余额明细"));
    }

    @Test
    public void rechargesWithACardAndShowsTheSuccessPage() throws Exception {
        storedLogin();
        // The API URL serves only as a loadable address for CardDesc. The explanation link must
        // start UIWebNew.
        UIRecharge recharge = start(UIRecharge.class, new Intent().putExtra("CardDesc", server.apiUrl()));
        assertStarts(recharge.findViewById(R.id.recharge_illustrate), UIWebNew.class);
        // The charge button checks in a fixed order: card number first, then password, then the
        // server. Each missing or rejected value stops the charge with its own message.
        tap(recharge, R.id.recharge_charge);
        assertSaid(recharge, "请输入卡号");
        type(recharge, R.id.recharge_card_num, "8800000001");
        tap(recharge, R.id.recharge_charge);
        assertSaid(recharge, "请输入密码");
        type(recharge, R.id.recharge_card_pwd, "000000");
        tap(recharge, R.id.recharge_charge);
        assertSaid(recharge, "卡号或密码错误，或该卡已使用");
        type(recharge, R.id.recharge_card_pwd, "123456");
        tap(recharge, R.id.recharge_charge);
        UIRechargeSuccess done = create(UIRechargeSuccess.class);
        assertTrue(AppHost.visibleTexts(done).contains("成功充值100.00元！"));
        // A balance of 600.0 after the accepted card, together with the 100.00 on the success
        // page, means the stored user started at 500.
        assertEquals(600.0, user().getDouble("Balance"), 0.001);
        assertStarts(done.findViewById(R.id.rechargesuces_btn), UIMain.class);
    }

    @Test
    public void activationPageLoadsItsUrl() {
        UIActivatUser page = start(UIActivatUser.class, new Intent().putExtra("ActivateUrl", server.apiUrl()));
        WebView web = page.findViewById(R.id.activtuser_webview);
        assertEquals(server.apiUrl(), Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void messageListShowsTheUsersMessages() throws Exception {
        storedLogin();
        UIMsgList messages = start(UIMsgList.class, new Intent());
        assertTrue(rowReading(messages.findViewById(R.id.msglist_listview), "欢迎加入").isShown());
        // Opening the list marks the first message as read on the server, where it is stored as
        // the string "1".
        assertEquals("1", user().getJSONArray("Messages").getJSONObject(0).getString("IsRead"));
    }

    @Test
    public void serviceCentreAndFaqOpenTheirQuestions() throws Exception {
        earlierRun();
        UIAccountServiceCenter centre = start(UIAccountServiceCenter.class, new Intent());
        ListView questions = centre.findViewById(R.id.listview);
        View row = rowReading(questions, "如何修改收货地址？");
        // performItemClick needs the row's own position, so the tap goes through the list's item
        // listener. The row must start a page whose PageUrl ends in the address FAQ html path.
        int position = questions.getPositionForView(row);
        questions.performItemClick(row, position, 0);
        assertTrue(nextStarted().getStringExtra("PageUrl").endsWith("/pages/faq-address.html"));
        tap(centre, R.id.account_service_suggestion);
        assertSaid(centre, "请先登录");
        UIAccountFAQ faq = start(UIAccountFAQ.class, new Intent());
        ListView list = faq.findViewById(R.id.listview);
        View first = rowReading(list, "如何修改收货地址？");
        list.performItemClick(first, list.getPositionForView(first), 0);
        assertEquals("如何修改收货地址？", nextStarted().getStringExtra("PageTitle"));
    }

    @Test
    public void feedbackKeepsTheContact() throws Exception {
        storedLogin();
        UIAccountServiceCenter centre = start(UIAccountServiceCenter.class, new Intent());
        UIFeedback feedback = open(centre.findViewById(R.id.account_service_suggestion), UIFeedback.class);
        type(feedback, R.id.umeng_fb_contact_info, "qq 10001");
        tap(feedback, R.id.umeng_fb_save);
        // Saving the contact finishes the screen. A fresh UIFeedback then shows the contact again,
        // so it outlives the activity.
        assertTrue(feedback.isFinishing());
        UIFeedback again = start(UIFeedback.class, new Intent());
        assertTrue(AppHost.visibleTexts(again).contains("qq 10001"));
    }

    @Test
    public void introPagesEndOnTheMainScreen() {
        FlushActivity intro = start(FlushActivity.class, new Intent());
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(2);
        AppHost.settle(300);
        ViewGroup container = intro.findViewById(R.id.main_container);
        View enter = container.getChildAt(container.getChildCount() - 2);
        assertTrue(enter.isShown());
        assertStarts(enter, UIMain.class);
    }
}
