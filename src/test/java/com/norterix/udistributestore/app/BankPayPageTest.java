/*
 * Drives the three bank pay pages as activities under Robolectric and checks how each page's
 * WebViewClient, WebChromeClient and JavaScript bridge react. Each page is opened by open() with a
 * PayUrl that cashier() builds from the test server. open() stores the page's web view in the
 * shared field web, so it must run first in each test, and every later check on web refers to the
 * page opened most recently. The two shared assertions work differently:
 * loadingDialogWhileTheFirstPageLoads() fires page start and finish by hand, and keypad() picks
 * the newest window added to the activity's window manager.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import cn.cmbc.passguard.PassGuardEdit;
import cn.dorveto.KeypadBridge;
import cn.dorveto.PayWebHelper;
import host.AppHost;
import host.AppTest;

/** The bank pay pages PayManager opens with the order's PayUrl: UIWebPay (CCB), UIWebCMB (CMB), UIWebCMBC (CMBC). */
public class BankPayPageTest extends AppTest {

    /**
     * Set by open() to the page's webpay_webview; the helpers read it, so they only work after
     * open() has run in the same test.
     */
    private WebView web;

    @Test
    public void ccbPageLoadsTheCashierInPlaceAndHandsMbspayToTheBankApp() throws Exception {
        String url = cashier();
        Activity pay = open(UIWebPay.class, url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("支付中", ((TextView) pay.findViewById(R.id.txt_titmain)).getText().toString());
        loadingDialogWhileTheFirstPageLoads();
        // This client consumes an http link and loads it itself, which is why the last loaded URL
        // becomes the /confirm address.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "/confirm"));
        assertEquals(url + "/confirm", shadowOf(web).getLastLoadedUrl());
        // An mbspay: link is consumed too, but no launcher is registered yet for the package, so
        // nothing starts and the page stays open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mbspay:pay?id=1"));
        assertFalse(pay.isFinishing());
        // Registering a launcher activity lets the package manager resolve the package. The second
        // mbspay: call then starts an activity that carries the link as its data and finishes the
        // page.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.chinamworld.main");
        ResolveInfo ccb = new ResolveInfo();
        ccb.activityInfo = new ActivityInfo();
        ccb.activityInfo.packageName = "com.chinamworld.main";
        ccb.activityInfo.name = "Main";
        shadowOf(pay.getPackageManager()).addResolveInfoForIntent(launcher, ccb);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mbspay:pay?id=1");
        assertEquals("mbspay:pay?id=1", shadowOf(pay).getNextStartedActivity().getDataString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cmbPageLeavesLinksToTheWebViewAndTakesThePageTitle() throws Exception {
        String url = cashier();
        Activity pay = open(UIWebCMB.class, url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Returning false leaves the navigation to the WebView itself, unlike the first page,
        // which loads links on its own.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "/confirm"));
        loadingDialogWhileTheFirstPageLoads();
        // After the first page finishes, this page injects a script that alerts the document title
        // behind a prefix. The alert handler strips the prefix and puts the rest in the title bar,
        // as the next two lines check.
        assertEquals("javascript:alert(\"app_yiguotransform:\"+document.title);", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "app_yiguotransform:收银台", new JsResult(r -> { }));
        assertEquals("收银台", ((TextView) pay.findViewById(R.id.txt_titmain)).getText().toString());
    }

    @Test
    public void cmbcPageOpensTheKeypadAndCallsThePageBack() throws Exception {
        String url = cashier();
        Activity pay = open(UIWebCMBC.class, url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The bridge is the object the page registered under PayWebHelper.JS_NAME. The JSON holds
        // what the cashier script would pass: min and max length, the callback name, the field id,
        // the two messages, the empty-input type and a random number.
        KeypadBridge bridge = (KeypadBridge) shadowOf(web).getJavascriptInterface(PayWebHelper.JS_NAME);
        String params = "{\"min\":\"6\",\"max\":\"6\",\"callback\":\"pwdDone\",\"id\":\"pwd\",\"nullMsg\":\"请输入密码\","
                + "\"errorMsg\":\"密码格式不正确\",\"nullType\":\"0\",\"randomNumber\":\"r1\"}";

        // With six digits entered, OK calls the callback named in params with a quoted argument
        // and hides the keypad window.
        bridge.initNumberKeyboard(params);
        View keypad = keypad(pay);
        ((TextView) keypad.findViewById(R.id.editTextpassword)).setText("123456");
        keypad.findViewById(R.id.queding).performClick();
        assertEquals("javascript:pwdDone('|pwd|6|1|0')", shadowOf(web).getLastLoadedUrl());
        assertFalse(keypad.isShown());

        // Under the complete keyboard, an empty entry toasts nullMsg and calls the callback with
        // empty fields.
        bridge.initCompleteKeyboard(params);
        keypad = keypad(pay);
        keypad.findViewById(R.id.queding).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:pwdDone('||||')", shadowOf(web).getLastLoadedUrl());

        // Three characters against a min and max of 6 give the errorMsg toast instead.
        bridge.initCompleteKeyboard(params);
        keypad = keypad(pay);
        ((TextView) keypad.findViewById(R.id.editTextpassword)).setText("abc");
        keypad.findViewById(R.id.queding).performClick();
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());

        bridge.initCompleteKeyboard(params);
        keypad = keypad(pay);
        // Loading about:blank first makes sure the empty callback that follows comes from the
        // cancel button itself and is not left over from the earlier step.
        web.loadUrl("about:blank");
        keypad.findViewById(R.id.quxiao).performClick();
        assertEquals("javascript:pwdDone('||||')", shadowOf(web).getLastLoadedUrl());
        assertFalse(keypad.isShown());
    }

    /** An order awaiting payment and its cashier page on the server (the PayUrl of order.pay.get). */
    private String cashier() throws Exception {
        return server.apiUrl().replaceFirst("/MobileApi.*", "/pay/") + server.placeOrder("13800138000", "unpaid", "1001");
    }

    /** The page as PayManager.openPage starts it. */
    private Activity open(Class<? extends Activity> page, String payUrl) {
        // setup() runs create, start and resume; settle(100) then lets posted work run before the
        // web view is looked up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("PayUrl", payUrl);
        Activity pay = Robolectric.buildActivity(page, intent).setup().get();
        AppHost.settle(100);
        web = pay.findViewById(R.id.webpay_webview);
        return pay;
    }

    private void loadingDialogWhileTheFirstPageLoads() {
        // Robolectric fires no page callbacks on its own, so the test calls onPageStarted and
        // onPageFinished itself. The loading dialog must be showing between the two calls and gone
        // after the second.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(loading.isShowing());
    }

    /** The keypad window the bridge put on the screen (the last one shown). */
    private static View keypad(Activity pay) {
        AppHost.settle(50);
        // The shadow window manager keeps added views in order, so the last one is the window the
        // bridge just added. It must be shown and must hold the PassGuardEdit field.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(pay.getSystemService(WindowManager.class))).getViews();
        View last = views.get(views.size() - 1);
        assertTrue(last.isShown() && last.findViewById(R.id.editTextpassword) instanceof PassGuardEdit);
        return last;
    }
}
