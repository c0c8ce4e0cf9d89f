/*
 * Tests UIWebPage and UIWebNew. openFromHome starts the app, taps the home notice and hands the
 * started intent to open. open builds the UIWebPage and stores it and its BridgeWebView in the
 * fields that every helper shares. send calls the page's AppBridgeNative.send directly with
 * callback id "1" and then settles. Each bridge call is judged by the screen it starts, the view
 * it changes or the last JavaScript evaluated, where answers appear as AppBridge._reply("1", ...).
 * Links go through the WebView client's shouldOverrideUrlLoading, and install fakes an app that
 * can answer an intent.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norterix.udistributestore.EWidget.ENoticeView;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.jsbridge.BridgeWebView;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.app.login.UIRegister;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.EToast;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

import host.AppHost;
import host.AppTest;

/** UIWebPage: an H5 page opened from the app, its links, downloads and the calls the page makes over the JS bridge. */
public class WebPageTest extends AppTest {

    /**
     * Replaced by each open, so the helpers act on the most recently opened page.
     */
    private ActivityController<UIWebPage> controller;
    private UIWebPage page;
    private BridgeWebView web;

    /**
     * EToast is reset before every test so toast state does not carry over from one test to the
     * next.
     */
    @Before
    public void freshToastView() {
        EToast.release();
    }

    @Test
    public void homeNoticeOpensThePageWithCityAndToken() throws Exception {
        openFromHome();
        Session s = Session.getInstance();
        // The URL is the API address with everything from /MobileApi on replaced by the page path.
        // After it come city from the channel type, cityid from the device uuid and token from the
        // URL-encoded area code.
        assertEquals(server.apiUrl().replaceFirst("/MobileApi.*", "/pages/distribution.html") + "?1=1&city=" + s.getChannelType()
                + "&cityid=" + s.getDeviceUuid() + "&token=" + URLEncoder.encode(s.getAreaCode(), "utf-8"), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" YPLP/" + s.getAppVersion()));
        assertEquals("满99元免运费", title());
    }

    @Test
    public void linksOpenTheirAppsOrStay() {
        openFromHome();
        // With no app for the alipays: scheme, the link is still taken over, and the page shows an
        // install hint instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?x=1"));
        AppHost.runUntil("the Alipay hint", () -> AppHost.visibleTexts(page).contains("请先安装支付宝客户端！"));
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")));
        assertEquals("alipays://platformapi/startApp?x=1", link("alipays://platformapi/startApp?x=1").getDataString());
        assertEquals(Intent.ACTION_DIAL, link("tel:4000000000").getAction());
        // mbspay: starts nothing until the package the test installs has a launcher activity;
        // after that, the link is started with its data.
        assertEquals(null, link("mbspay:pay?id=1"));
        install(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.chinamworld.main"));
        assertEquals("mbspay:pay?id=1", link("mbspay:pay?id=1").getDataString());
        // Plain http links return false, so the WebView loads them itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next.html"));
    }

    @Test
    public void downloadsGoToTheDownloadManagerAskingFirstOffWifi() {
        openFromHome();
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/update/a.pdf", "", "", "application/pdf", 10);
        DownloadManager dm = (DownloadManager) page.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // A null active network counts as not on WiFi, so downloadupdate first asks and queues
        // nothing; the positive button queues the second request.
        shadowOf(page.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        send("downloadupdate", "{\"downloadUrl\":\"http://127.0.0.1/update/app.apk\"}");
        assertEquals(1, shadowOf(dm).getRequestCount());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载安装包将产生流量，建议您在WiFi环境下操作", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    @Test
    public void addcartPutsTheGoodsInTheCartAndAnswersThePage() {
        openFromHome();
        String goods = "{\"id\":\"1001\",\"num\":\"1\",\"price\":\"29.9\",\"name\":\"烟台红富士苹果\",\"maxlimit\":\"1\",\"commoditycode\":\"600101\"}";
        send("addcart", goods);
        assertEquals("1", CartManager.getInstance().getTotalQuantityText());
        assertEquals(page.getString(R.string.all_addcartsuccess), ShadowToast.getTextOfLatestToast());
        // runJs passes the answer JSON through JSONObject.quote, which is why its inner quotes
        // appear escaped inside the _reply string.
        assertEquals("window.AppBridge&&AppBridge._reply(\"1\",\"{\\\"code\\\":\\\"1\\\",\\\"msg\\\":\\\"加入购物车成功\\\"}\");",
                shadowOf(web).getLastEvaluatedJavascript());
        // The same goods again would exceed maxlimit 1 and are refused with a hint. The count
        // stays 1 until the other goods add their num of 2, making 3.
        send("addcart", goods);
        AppHost.runUntil("the limit", () -> AppHost.visibleTexts(page).contains("最多购买1份"));
        send("addcart", "{\"id\":\"1002\",\"num\":\"2\",\"price\":\"9.9\",\"maxlimit\":\"5\",\"commoditycode\":\"600102\"}");
        assertEquals("3", CartManager.getInstance().getTotalQuantityText());
    }

    @Test
    public void bridgeCallsOpenTheAppsScreens() {
        openFromHome();
        // A keyword opens the search results, while an id with a name opens the promotion category
        // list with that id.
        assertEquals("苹果", opened("showcommoditylist", "{\"keyword\":\"苹果\"}", UISearchResult.class).getStringExtra("CommodityName"));
        assertEquals("c1", opened("showcommoditylist", "{\"id\":\"c1\",\"name\":\"水果\"}", UIPromotionCategoryList.class)
                .getStringExtra(page.getString(R.string.Mak_CategoryId)));
        assertEquals("1001", opened("showcommoditydetail", "{\"id\":\"1001\"}", UIGoodDetailsFour.class).getStringExtra("CommodityId"));
        // gotocart, gotousercenter and gotohome each open UIMain and broadcast the tab to show as
        // ActivityCode 3, 4 and 0.
        int[] tabs = {3, 4, 0};
        String[] calls = {"gotocart", "gotousercenter", "gotohome"};
        for (int i = 0; i < 3; i++) {
            opened(calls[i], "{}", UIMain.class);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(tabs[i], sent.get(sent.size() - 1).getIntExtra("ActivityCode", -1));
        }
        opened("gotocoupon", "{}", CouponList4AllActivity.class);
        assertEquals("shop", opened("gotologin", "{\"projectid\":\"shop\"}", UILogin.class).getStringExtra("projectId"));
        // Before any login, gotoorderlist leads to UILogin.
        opened("gotoorderlist", "{}", UILogin.class);
        assertTrue(opened("gotoregister", "{}", UIRegister.class).getBooleanExtra("WebLogin", false));
    }

    @Test
    public void loginFromThePageReturnsToItsUrlThenTheCallsKnowTheUser() throws Exception {
        openFromHome();
        logIn("{\"returnurl\":\"http://127.0.0.1/pages/coupon-rules.html\"}");
        // After login, the page reloads the return URL with the usual parameters, now carrying the
        // user's token.
        assertEquals("http://127.0.0.1/pages/coupon-rules.html?1=1&city=" + Session.getInstance().getChannelType() + "&cityid="
                + Session.getInstance().getDeviceUuid() + "&token=" + server.user("13800138000").getString("Token"), shadowOf(web).getLastLoadedUrl());
        send("getdeviceinfo", "");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\\\"Token\\\":\\\"" + server.user("13800138000").getString("Token")));
        // Once logged in, gotologin goes back to UIMain and gotoregister starts nothing.
        // gotoorderlist opens the order list and finishes the page.
        opened("gotologin", "{}", UIMain.class);
        send("gotoregister", "{}");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        opened("gotoorderlist", "{}", OrderListActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeCallsChangeThePageItself() throws Exception {
        openFromHome();
        send("setpageproperty", "{\"title\":\"秒杀\",\"refresh\":\"1\"}");
        assertEquals("秒杀", title());
        assertTrue(page.findViewById(R.id.web_view_swipe_refresh_layout).isEnabled());
        send("hidenavigationbar", "{}");
        assertFalse(page.findViewById(R.id.webpage_layheader).isShown());
        send("shownavigationbar", "{}");
        assertTrue(page.findViewById(R.id.webpage_layheader).isShown());
        send("showsharebutton", "{\"show\":\"1\",\"title\":\"好货\",\"linkurl\":\"http://127.0.0.1/s\"}");
        // After showsharebutton, tapping the share button starts a chooser whose text holds the
        // link.
        page.findViewById(R.id.imgview_set).performClick();
        assertTrue(shared().contains("http://127.0.0.1/s"));
        send("sharecontent", "{\"title\":\"好货\",\"linkurl\":\"http://127.0.0.1/c\"}");
        assertTrue(shared().contains("http://127.0.0.1/c"));
        send("sharetimeline", "{\"title\":\"好货\",\"linkurl\":\"http://127.0.0.1/t\"}");
        assertTrue(shared().contains("http://127.0.0.1/t"));
        // Type 1 makes the back button load the given URL instead of leaving.
        send("setbackbuttonaction", "{\"type\":\"1\",\"url\":\"http://127.0.0.1/back.html\"}");
        page.findViewById(R.id.imgview_back).performClick();
        assertEquals("http://127.0.0.1/back.html", shadowOf(web).getLastLoadedUrl());
        Intent window = opened("openwindow", "{\"url\":\"http://127.0.0.1/pages/about.html?hidenavbar=1\"}", UIWebPage.class);
        send("closewindow", "{}");
        assertTrue(page.isFinishing());

        open(window);
        // The URL already has a query, so the parameters follow with & rather than ?1=1;
        // hidenavbar=1 hides the header.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/pages/about.html?hidenavbar=1&city="));
        assertFalse(page.findViewById(R.id.webpage_layheader).isShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // When a page finishes, UIWebPage loads a javascript: URL that alerts document.title with
        // a prefix; BridgeWebView.loadUrl leaves pageUrl unchanged for such URLs.
        assertEquals("javascript:alert(\"app_yiguotransform:\"+document.title);", shadowOf(web).getLastLoadedUrl());
        // An alert with that prefix sets the title from the rest of the message.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "app_yiguotransform:关于我们", new JsResult(r -> { }));
        assertEquals("关于我们", title());
        // Type 0 returns the back button to closing the page.
        send("setbackbuttonaction", "{\"type\":\"0\"}");
        page.findViewById(R.id.imgview_back).performClick();
        assertTrue(page.isFinishing());

        // A window at an outside host gets neither the token nor answers from the bridge.
        open(opened("openwindow", "{\"url\":\"http://news.outside.example/a.html\"}", UIWebPage.class));
        assertEquals("http://news.outside.example/a.html", shadowOf(web).getLastLoadedUrl());
        send("getdeviceinfo", "");
        // String.valueOf covers the case where no JavaScript was evaluated at all.
        assertFalse(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("Token"));
    }

    @Test
    public void gotopayFetchesThePaymentAndAnswersThePage() throws Exception {
        openFromHome();
        logIn("{}");
        send("gotopay", "{\"orderid\":\" \"}");
        assertTrue(AppHost.visibleTexts(page).contains("OrderId cannot be empty"));
        String order = server.placeOrder("13800138000", "unpaid", "1001");
        send("gotopay", "{\"orderid\":\"" + order + "\",\"returnurl\":\"http://127.0.0.1/pages/paid.html\"}");
        // The answer comes after the server round trip, so the test waits for a _reply with id
        // "1"; the server then reports the order's State as "1".
        AppHost.runUntil("the pay answer", () -> shadowOf(web).getLastEvaluatedJavascript().startsWith("window.AppBridge&&AppBridge._reply(\"1\""));
        assertEquals("window.AppBridge&&AppBridge._reply(\"1\",\"{\\\"payresult\\\":\\\"0\\\",\\\"msg\\\":\\\"\\\"}\");",
                shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("1", server.orders("13800138000").get(0).getString("State"));
        // For an order placed with this PaymentId, gotopay instead starts UIWebCMB with the /pay/
        // address followed by the order id.
        String cashier = server.call("13800138000", "v3.order.add", new JSONObject("{\"Commoditys\":[{\"CommodityId\":\"1002\","
                + "\"CommodityAmount\":\"1\"}],\"Payments\":[{\"PaymentId\":\"986B85D6-D7C7-4193-ACDA-2EFEF0832998\"}]}")).getString("OrderId");
        send("gotopay", "{\"orderid\":\"" + cashier + "\"}");
        AppHost.runUntil("the pay page", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(UIWebCMB.class.getName(), pay.getComponent().getClassName());
        assertEquals(server.apiUrl().replaceFirst("/MobileApi.*", "/pay/") + cashier, pay.getStringExtra("PayUrl"));
    }

    @Test
    public void simplePageShowsItsTitleAndKeepsOnlyWebLinks() {
        String url = server.apiUrl().replaceFirst("/MobileApi.*", "/pages/recharge.html");
        Activity recharge = Robolectric.buildActivity(UIRecharge.class, new Intent().putExtra("CardDesc", url)).setup().get();
        recharge.findViewById(R.id.recharge_illustrate).performClick();
        UIWebNew simple = follow(recharge, UIWebNew.class);
        WebView view = simple.findViewById(R.id.webpage_refresh);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith(" YPLP/" + Session.getInstance().getAppVersion()));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "预存款充值");
        assertEquals("预存款充值", ((TextView) simple.findViewById(R.id.txt_titmain)).getText().toString());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // tel: links start an activity, https links load in the view, and weixin: links are taken
        // over but start nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4000000000"));
        assertEquals("tel:4000000000", shadowOf(simple).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://127.0.0.1/next.html"));
        assertEquals("https://127.0.0.1/next.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://pay"));
        assertEquals(null, shadowOf(simple).getNextStartedActivity());
        simple.findViewById(R.id.imgview_back).performClick();
        assertTrue(simple.isFinishing());
    }

    // ------------------------------------------------------------------ the way there and what the page does

    /** Taps the home page's notice (满99元免运费), which links to a web page. */
    private void openFromHome() {
        UIMain main = startApp();
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        // The test waits until a notice is shown, then sends a single ACTION_DOWN, which is enough
        // to start the linked page.
        AppHost.runUntil("the home notice", () -> notice(home.getWindow().getDecorView()) != null);
        long t = SystemClock.uptimeMillis();
        notice(home.getWindow().getDecorView()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppHost.runUntil("the web page", () -> shadowOf(home).peekNextStartedActivity() != null);
        open(shadowOf(home).getNextStartedActivity());
    }

    private void open(Intent intent) {
        assertEquals(UIWebPage.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(UIWebPage.class, intent).setup();
        page = controller.get();
        web = page.findViewById(R.id.webpage_webview);
        AppHost.settle(100);
        // With started activities cleared, getNextStartedActivity reports only what this page
        // starts afterwards.
        shadowOf(page).clearNextStartedActivities();
    }

    /**
     * Depth-first search for the first ENoticeView whose isShown holds, which needs the view and
     * all its ancestors to be visible.
     */
    private static View notice(View v) {
        if (v instanceof ENoticeView && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = notice(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page calls AppBridgeNative.send(name, data, "1"). */
    private void send(String name, String data) {
        ((BridgeWebView.NativeSide) shadowOf(web).getJavascriptInterface("AppBridgeNative")).send(name, data, "1");
        // NativeSide posts its work to the main looper, so settling lets the handler run before
        // the test checks anything.
        AppHost.settle(100);
    }

    private Intent opened(String name, String data, Class<?> screen) {
        send(name, data);
        Intent next = shadowOf(page).getNextStartedActivity();
        // The bridge call's name is the assertion message, so a failure tells which call started
        // the wrong screen.
        assertEquals(name, screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private Intent link(String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // Null when the link started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    /** An app on the phone that answers the intent. */
    private void install(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        // An intent without a package is answered by a fixed default package.
        app.activityInfo.packageName = intent.getPackage() == null ? "com.eg.android.AlipayGphone" : intent.getPackage();
        app.activityInfo.name = "Main";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private String shared() {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The shared text sits in the Intent wrapped inside the chooser as EXTRA_INTENT.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private String title() {
        return ((TextView) page.findViewById(R.id.txt_titmain)).getText().toString();
    }

    /** The page asks for login; the user logs in with the password and comes back to the page. */
    private void logIn(String data) {
        send("gotologin", data);
        UILogin login = Robolectric.buildActivity(UILogin.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Chooses password login before the user name and password are filled in.
        login.findViewById(R.id.txtview_login_right).performClick();
        ((TextView) login.findViewById(R.id.edtUer_login)).setText("13800138000");
        ((TextView) login.findViewById(R.id.edtPwd_login)).setText("123456");
        login.findViewById(R.id.login_btnsure).performClick();
        AppHost.runUntil("the login", login::isFinishing);
        // Pausing and resuming the page stands for its return to the front after the login screen
        // closes, so it can react to the new login.
        controller.pause().resume();
        AppHost.settle(100);
    }
}
