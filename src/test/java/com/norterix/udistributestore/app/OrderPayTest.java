/*
 * Places orders for the seeded user directly through the test server's order call, each tied to
 * one pay way. It then opens the pay screen UIOrderSuccee for that order and follows what it
 * starts: an activity for result, a bank web page, or the success page. Outcomes are fed back with
 * receiveResult or a returning intent, and the order's State on the server tells paid ("2") from
 * awaiting payment ("1"). The last three tests take the other path, where a web page's gotopay
 * bridge call leads through the PayManager to the same pages.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.norterix.udistributestore.app.activity.PaySuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.ShopperTest;

public class OrderPayTest extends ShopperTest {

    /**
     * Payment ids the test server knows as pay ways. placed puts one in the order's Payments list,
     * and the pay screen chooses its path from it.
     */
    static final String ALIPAY = "C9E73725-0B22-4B8D-BC53-1CD37E723F6A";
    static final String WECHAT = "A5E1FA5C-CD12-4FDD-8AEA-FB377C647A5F";
    static final String UNIONPAY = "721537D1-D035-490A-BE2E-483C74A2A1F6";
    static final String BESTPAY = "5D0C7A2E-1B6F-4E39-9A47-0E2B8C6F1D35";
    static final String CMB = "986B85D6-D7C7-4193-ACDA-2EFEF0832998";
    static final String CMBC = "377A0EA8-D905-4561-A69C-67A05A1D3C88";

    /** An order of the seeded user awaiting payment by this pay way (placed as the payment sheet places it). */
    private String placed(String paymentId) throws Exception {
        // Two of goods 1006 with no prepaid deposit; payScreen waits for "21.00" as this order's
        // amount due.
        JSONObject body = new JSONObject()
                .put("Commoditys", new JSONArray().put(new JSONObject().put("CommodityId", "1006").put("CommodityAmount", "2")))
                .put("Payments", new JSONArray().put(new JSONObject().put("PaymentId", paymentId)))
                .put("PrepaidDeposit", new JSONObject().put("IsUsePrepaidDeposit", "0"));
        return server.call(USER, "v3.order.add", body).getString("OrderId");
    }

    /**
     * optString gives "" instead of throwing when State is missing, so the polling lambdas can
     * call this before the server has set it.
     */
    private String state(String orderId) {
        return order(orderId).optString("State");
    }

    /** The pay screen as the placed order opens it. */
    private UIOrderSuccee payScreen(String orderId) {
        UIMain main = startApp();
        login(USER);
        // Drops the screens that startup and login left queued on main.
        Shadows.shadowOf(main).clearNextStartedActivities();
        Intent intent = new Intent()
                .putExtra("OrderId", orderId).putExtra("IS_FROM_SETTLEMENT", true);
        UIOrderSuccee pay = open(UIOrderSuccee.class, intent);
        // The pay info arrives asynchronously; the amount due appearing marks it as loaded.
        AppHost.runUntil("pay info", () -> texts(pay).contains("21.00"));
        return pay;
    }

    @Test
    public void unionPayPaysTheOrderWhenItAnswersSuccess() throws Exception {
        String id = placed(UNIONPAY);
        UIOrderSuccee pay = payScreen(id);
        assertTrue(texts(pay), texts(pay).contains("银联手机支付") && texts(pay).contains("正在跳转到支付页面"));
        // The pay activity is started for result, so the test waits on the for-result queue and
        // answers that same intent with RESULT_OK and pay_result "success".
        AppHost.runUntil("unionpay", () -> Shadows.shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent sdk = Shadows.shadowOf(pay).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(pay).receiveResult(sdk, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // State "2" on the server shows the success was reported back. The screen then finishes
        // and starts PaySuccessActivity carrying the order id.
        AppHost.runUntil("paid", () -> "2".equals(state(id)));
        AppHost.runUntil("success page", pay::isFinishing);
        Intent success = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(id, success.getStringExtra("orderId"));
    }

    @Test
    public void aCancelledBestPayLeavesTheOrderUnpaid() throws Exception {
        String id = placed(BESTPAY);
        UIOrderSuccee pay = payScreen(id);
        AppHost.runUntil("bestpay", () -> Shadows.shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent sdk = Shadows.shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("com.bestpay.app.PAY", sdk.getAction());
        // The order data handed to the BESTPAY action carries no "&sign=" part.
        assertFalse(sdk.getStringExtra("order").contains("&sign="));
        // A cancel answer shows the retry hint and leaves State at "1", still awaiting payment.
        Shadows.shadowOf(pay).receiveResult(sdk, Activity.RESULT_CANCELED, new Intent().putExtra("result", "用户取消支付"));
        assertTrue(texts(pay), texts(pay).contains("支付取消,请去订单页重新发起支付"));
        assertEquals("1", state(id));
    }

    @Test
    public void alipayAndWeChatAnswerUnpaid() throws Exception {
        String id = placed(ALIPAY);
        UIOrderSuccee pay = payScreen(id);
        // The test server answers the ALIPAY way with a repeated-request error shown as a toast,
        // and the screen finishes without paying.
        AppHost.runUntil("alipay's answer", pay::isFinishing);
        assertEquals("重复请求", ShadowToast.getTextOfLatestToast());
        assertEquals("1", state(id));
        String wx = placed(WECHAT);
        // The second screen is opened directly, skipping another login. With nothing installed to
        // answer the WECHAT way, it shows its install hint and the order stays unpaid.
        UIOrderSuccee pay2 = open(UIOrderSuccee.class, new Intent()
                .putExtra("OrderId", wx).putExtra("IS_FROM_SETTLEMENT", true));
        AppHost.runUntil("wechat", () -> texts(pay2).contains("调用微信支付失败，请确定您是否已安装微信"));
        assertEquals("1", state(wx));
    }

    @Test
    public void aBankPayWayOpensItsPayPage() throws Exception {
        String id = placed(CMB);
        UIOrderSuccee pay = payScreen(id);
        // The CMB way starts a plain activity, not one for result; its PayUrl ends with "/pay/"
        // and the order id.
        AppHost.runUntil("bank page", () -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(UIWebCMB.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("PayUrl").endsWith("/pay/" + id));
    }

    @Test
    public void theBankAppReturnsThePaymentResult() {
        startApp();
        // A returning bank app calls the pay screen with this action and a CCBPARAM query.
        // SUCCESS=Y leads to PaySuccessActivity, while SUCCESS=N finishes the screen with the
        // retry hint, and neither case logs in first.
        Intent paid = new Intent("comccbpay105290073990513yiguo").putExtra("CCBPARAM", "ORDERID=1&SUCCESS=Y");
        UIOrderSuccee ok = open(UIOrderSuccee.class, paid);
        assertEquals(PaySuccessActivity.class.getName(),
                Shadows.shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
        Intent failed = new Intent("comccbpay105290073990513yiguo").putExtra("CCBPARAM", "ORDERID=1&SUCCESS=N");
        UIOrderSuccee notPaid = open(UIOrderSuccee.class, failed);
        assertTrue(notPaid.isFinishing());
        assertTrue(texts(notPaid).contains("支付异常,请尝试重新发起支付"));
    }

    @Test
    public void aWebPagePaysThroughThePayManagerAndTheBankPage() throws Exception {
        assertEquals(UIWebCMB.class.getName(), payManagerPage(CMB).getComponent().getClassName());
    }

    @Test
    public void aWebPageHandsBestPayItsPayDataUnsigned() throws Exception {
        Intent sdk = payManagerPage(BESTPAY);
        assertEquals("com.bestpay.app.PAY", sdk.getAction());
        // The pay data has no signature part on this path either, as on the pay screen.
        assertFalse(sdk.getStringExtra("order").contains("&sign="));
    }

    @Test
    public void theCmbcPayWayOpensItsPageWithTheKeypadBridge() throws Exception {
        Intent page = payManagerPage(CMBC);
        assertEquals(UIWebCMBC.class.getName(), page.getComponent().getClassName());
        UIWebCMBC cmbc = open(UIWebCMBC.class, page);
        // The CMBC page's web view exposes a JavaScript interface named cmbcKeypad.
        assertTrue(Shadows.shadowOf((WebView) cmbc.findViewById(R.id.webpay_webview)).getJavascriptInterface("cmbcKeypad") != null);
    }

    /** The pay page that a web page's gotopay opens, through the PayManager, for an order awaiting this pay way. */
    private Intent payManagerPage(String paymentId) throws Exception {
        // Places the order first, then logs in and opens a web page. It calls the page's bridge as
        // its script would, with gotopay and the order id, and returns the next activity the page
        // starts.
        String id = placed(paymentId);
        startApp();
        login(USER);
        // The page url comes from the API url by swapping MobileApi.aspx for pages/detail.html, so
        // it stays on the test server's host.
        UIWebPage page = open(UIWebPage.class, new Intent().putExtra("PageUrl", server.apiUrl().replace("MobileApi.aspx", "pages/detail.html")));
        WebView web = first(page.getWindow().getDecorView(), WebView.class);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("AppBridgeNative");
        // Clearing right before the call makes the next started activity the one gotopay caused.
        Shadows.shadowOf(page).clearNextStartedActivities();
        // Reflection calls the bridge object's send(String, String, String) without casting it to
        // its class; "1" is the callback id.
        bridge.getClass().getMethod("send", String.class, String.class, String.class)
                .invoke(bridge, "gotopay", "{\"orderid\":\"" + id + "\",\"returnurl\":\"\"}", "1");
        AppHost.runUntil("the bank page", () -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        return Shadows.shadowOf(page).getNextStartedActivity();
    }
}
