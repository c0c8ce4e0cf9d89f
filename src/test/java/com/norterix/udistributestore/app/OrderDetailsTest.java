/*
 * Opens UIOrderDetails for orders placed on the test server. The tests check what the screen
 * shows, which screen each button starts, cancelling with and without buying the goods again, and
 * the error path when the server is down. open() builds the screen the way the order list starts
 * it and waits until the title and the cancel button show. The h1200dp qualifier makes the screen
 * tall enough for every button to count as shown. logIn, order, tap, follow and confirm come from
 * OrderTest.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norterix.udistributestore.app.activity.RefundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;

@Config(qualifiers = "h1200dp")
public class OrderDetailsTest extends OrderTest {

    /** The detail screen as the order list's card opens it. */
    private UIOrderDetails open(UIMain main, String orderId) {
        UIOrderDetails details = Robolectric.buildActivity(UIOrderDetails.class,
                new Intent(main, UIOrderDetails.class).putExtra("OrderId", orderId)).setup().get();
        // The order loads asynchronously, and the buttons appear only once it arrives, so waiting
        // for btncancel guards every later button check.
        AppHost.runUntil("the order", () -> AppHost.visibleTexts(details).contains("订单详情")
                && details.findViewById(R.id.btncancel).isShown());
        return details;
    }

    @Test
    public void showsAnOrderWithItsButtons() throws Exception {
        // An empty payment type leaves the order awaiting payment, while "balance" makes it paid.
        // That changes the buttons: pay, modify and track for the unpaid order, review and refund
        // for the paid one.
        String unpaid = server.placeOrder(USER, "", "1001");
        String paid = server.placeOrder(USER, "balance", "1002");
        UIMain main = logIn();
        UIOrderDetails details = open(main, unpaid);
        List<String> texts = AppHost.visibleTexts(details);
        assertTrue(texts.toString(), texts.contains(order(unpaid).getString("SerialNumber")) && texts.contains("待付款")
                && texts.contains("张三") && texts.contains("烟台红富士苹果"));
        assertFalse(details.findViewById(R.id.btncomment).isShown());
        Intent pay = tap(details, details.findViewById(R.id.btngopay));
        assertEquals(UIOrderSuccee.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("OrderId"));
        assertEquals(UIOrderEdit.class.getName(), tap(details, details.findViewById(R.id.btnmodify)).getComponent().getClassName());
        assertEquals(UITrack.class.getName(), tap(details, details.findViewById(R.id.btntrack)).getComponent().getClassName());

        UIOrderDetails paidDetails = open(main, paid);
        assertFalse(paidDetails.findViewById(R.id.btngopay).isShown());
        Intent review = tap(paidDetails, paidDetails.findViewById(R.id.btncomment));
        assertEquals(UIPublishComment.class.getName(), review.getComponent().getClassName());
        assertEquals("去评价", review.getStringExtra("PageTitle"));
        // On a paid order, btncancel starts the refund screen with the order id instead of
        // cancelling.
        Intent refund = tap(paidDetails, paidDetails.findViewById(R.id.btncancel));
        assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(paid, refund.getStringExtra("OrderId"));
    }

    @Test
    public void cancelsAnOrderOrCancelsAndBuysItsGoodsAgain() throws Exception {
        String plain = server.placeOrder(USER, "", "1001");
        String rebuy = server.placeOrder(USER, "", "1002");
        UIMain main = logIn();
        UIOrderDetails details = open(main, plain);
        details.findViewById(R.id.btncancel).performClick();
        // ordcal_txtnobuy only cancels: State becomes "32" and the cart stays empty. ordcal_txtbuy
        // also puts the goods back in the cart, toasts and returns to UIMain.
        ShadowDialog.getLatestDialog().findViewById(R.id.ordcal_txtnobuy).performClick();
        AppHost.runUntil("the cancelled order", () -> AppHost.visibleTexts(details).contains("已取消"));
        assertEquals("32", order(plain).getString("State"));
        assertEquals(0, server.user(USER).getJSONArray("Cart").length());

        UIOrderDetails again = open(main, rebuy);
        again.findViewById(R.id.btncancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ordcal_txtbuy).performClick();
        AppHost.runUntil("the cart", () -> again.isFinishing());
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("32", order(rebuy).getString("State"));
        assertEquals("1002", server.user(USER).getJSONArray("Cart").getJSONObject(0).getString("CommodityId"));
        assertEquals(UIMain.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closesWhenTheOrderCannotBeFetched() throws Exception {
        String id = server.placeOrder(USER, "", "1001");
        UIMain main = logIn();
        // Stopping the server before the screen is built makes the fetch fail. The screen then
        // shows an error dialog and finishes once the dialog is confirmed.
        server.stop();
        UIOrderDetails details = Robolectric.buildActivity(UIOrderDetails.class,
                new Intent(main, UIOrderDetails.class).putExtra("OrderId", id)).setup().get();
        AppHost.runUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "获取订单详情出错"
                .equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        confirm("获取订单详情出错");
        assertTrue(details.isFinishing());
    }

    @Test
    public void orderFailedScreenOpensByIntent() {
        UIMain main = startApp();
        // UIOrderFailed is started from the main screen and only has to show its failure text.
        main.startActivity(new Intent(main, UIOrderFailed.class));
        assertTrue(AppHost.visibleTexts(follow(main, UIOrderFailed.class)).contains("下单失败，请稍后重试"));
    }
}
