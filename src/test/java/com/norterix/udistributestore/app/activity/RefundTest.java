/*
 * Walks through the two-page refund form and its result screen against the test server. apply
 * opens RefundActivity for an order the way the order's detail screen does and waits for the
 * reason page. The tests then choose a reason, move to the route page and submit. They check both
 * the result screen and the order and balance that the server keeps. Whether a refund route can be
 * chosen depends on how the order was paid.
 */
package com.norterix.udistributestore.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.udistributestore.app.OrderTest;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UIOrderDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;

/**
 * Every test here runs on a 1200dp-tall screen configuration.
 */
@Config(qualifiers = "h1200dp")
public class RefundTest extends OrderTest {

    /** The refund form as the order's detail screen opens it (RefundActivity.start), on its reason page. */
    private RefundActivity apply(UIMain main, String orderId) {
        RefundActivity.start(main, orderId, true);
        RefundActivity refund = follow(main, RefundActivity.class);
        // The wait checks that the reason page's next button both exists and is shown before the
        // form is used.
        AppHost.runUntil("the reasons", () -> refund.findViewById(R.id.reason_next) != null
                && refund.findViewById(R.id.reason_next).isShown());
        return refund;
    }

    @Test
    public void refundsAPaidOrderByTheChosenRouteAndShowsTheResult() throws Exception {
        String id = server.placeOrder(USER, "online", "1001");
        // The balance is read before the refund so the test can show that refunding an online-paid
        // order leaves it unchanged.
        String balance = server.user(USER).getString("Balance");
        UIMain main = logIn();
        RefundActivity refund = apply(main, id);
        refund.findViewById(R.id.reason_line).performClick();
        // The second entry in the reason picker is 收货信息填写错误, which the form then shows.
        pick("确定", 1);
        assertTrue(AppHost.visibleTexts(refund).contains("收货信息填写错误"));
        refund.findViewById(R.id.reason_next).performClick();
        AppHost.settle(100);
        assertTrue(AppHost.visibleTexts(refund).contains("退款方式"));
        ((ViewGroup) refund.findViewById(R.id.paypal_content)).getChildAt(0).performClick(); // 原路退回
        refund.findViewById(R.id.params_next).performClick();
        // Submitting finishes the form and opens the result screen, which shows the state, the
        // route and the reason.
        RefundResultActivity result = follow(refund, RefundResultActivity.class);
        assertTrue(refund.isFinishing());
        List<String> texts = AppHost.visibleTexts(result);
        assertTrue(texts.toString(), texts.contains("退款中") && texts.contains("原路退回") && texts.contains("收货信息填写错误"));

        JSONObject order = order(id);
        // State, refund type and reason are joined into one string so that a single assert checks
        // all three.
        assertEquals("32 1 收货信息填写错误", order.getString("State") + " " + order.getJSONObject("Refund").getString("RefundType")
                + " " + order.getJSONObject("Refund").getString("Reason"));
        assertEquals(balance, server.user(USER).getString("Balance"));
    }

    @Test
    public void asksForAReasonAndRefundsABalancePaymentWithoutARoute() throws Exception {
        String id = server.placeOrder(USER, "balance", "1001");
        UIMain main = logIn();
        RefundActivity refund = apply(main, id);
        // Pressing next without a reason only shows a toast and stays on the reason page.
        refund.findViewById(R.id.reason_next).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.reason_line).performClick();
        pick("确定", 0);
        refund.findViewById(R.id.reason_next).performClick();
        AppHost.settle(100);
        // An order paid from the balance offers no route choice, so the online-refund block is
        // hidden.
        assertEquals(View.GONE, refund.findViewById(R.id.online_refund).getVisibility());
        refund.findViewById(R.id.params_next).performClick();
        follow(refund, RefundResultActivity.class);
        // After refunding the balance payment, the server balance stands at 500.
        assertEquals(500, server.user(USER).getDouble("Balance"), 0.001);
        assertEquals("32", order(id).getString("State"));
    }

    @Test
    public void showsRefundProgressAndGoesBackToTheOrder() throws Exception {
        String id = server.placeOrder(USER, "online", "1001");
        server.call(USER, "v4.order.refund.create", new JSONObject().put("OrderId", id).put("Reason", "不想要了").put("RefundType", "1"));
        UIMain main = logIn();
        // Started with false for an order that has a refund, the screen shows its progress, and
        // its button opens the order's detail screen.
        RefundResultActivity.start(main, false, id);
        RefundResultActivity progress = follow(main, RefundResultActivity.class);
        List<String> texts = AppHost.visibleTexts(progress);
        // The serial number is shown with a T prefix.
        assertTrue(texts.toString(), texts.contains("退款中") && texts.contains("T" + order(id).getString("SerialNumber"))
                && texts.contains("不想要了"));
        Intent back = tap(progress, progress.findViewById(R.id.refundresult_next));
        assertEquals(UIOrderDetails.class.getName(), back.getComponent().getClassName());
        assertEquals(id, back.getStringExtra("OrderId"));

        String none = server.placeOrder(USER, "online", "1002");
        // Started with true for an order without a refund, the screen says there is none, and its
        // button just finishes it.
        RefundResultActivity.start(main, true, none);
        RefundResultActivity missing = follow(main, RefundResultActivity.class);
        assertTrue(AppHost.visibleTexts(missing).contains("该订单没有退款"));
        missing.findViewById(R.id.refundresult_next).performClick();
        assertTrue(missing.isFinishing());
    }
}
