/*
 * Opens the search tab, the third bottom-bar button in UIMain, and checks the web page it loads
 * and the native bridge behind it. The test waits for the session's search URL, clicks the tab and
 * reads the URL the WebView was asked to load. It then drives the WebView clients by hand to set
 * the title and calls the bridge's JavaScript interface directly. It also checks that once an
 * outside page has started, a device-info request gets no token back.
 */
package com.norterix.udistributestore.app.threetab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.jsbridge.BridgeWebView;
import com.norterix.udistributestore.entity.Session;

import org.junit.Test;

import java.net.URLEncoder;

import host.AppHost;
import host.AppTest;

/** The search tab as the server's H5 page: ThreeTabFragment in ThreeTabWebViewActivity inside UIMain. */
public class SearchTabPageTest extends AppTest {

    @Test
    public void searchTabShowsTheServersPageWithItsBridge() throws Exception {
        String url = server.offerSearchPage();
        UIMain main = startApp();
        // The bottom bar's third button only leads to the page once the session holds a search
        // URL, so the test waits for it first.
        AppHost.runUntil("the bottom icons", () -> !Session.getInstance().getSearchPageUrl().isEmpty());
        main.findViewById(R.id.bottom_bar_linear3).performClick();
        AppHost.settle(300);
        // The tab runs as a child activity of UIMain, found through its LocalActivityManager.
        ThreeTabWebViewActivity tab = (ThreeTabWebViewActivity) main.getLocalActivityManager().getCurrentActivity();
        BridgeWebView web = tab.findViewById(R.id.webpage_webview);
        Session s = Session.getInstance();
        // The expected URL appends city as the channel type, cityid as the device UUID and the
        // UTF-8 URL-encoded token.
        assertEquals(url + "?1=1&city=" + s.getChannelType() + "&cityid=" + s.getDeviceUuid() + "&token="
                + URLEncoder.encode(s.getAreaCode(), "utf-8"), shadowOf(web).getLastLoadedUrl());

        // The shadow WebView loads nothing, so the page-finished and alert callbacks are invoked
        // directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // An alert whose text follows that prefix sets the title bar, here to "搜索".
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "app_yiguotransform:搜索", new JsResult(r -> { }));
        assertEquals("搜索", ((TextView) tab.findViewById(R.id.txt_titmain)).getText().toString());

        // Clearing earlier starts means the next assertion sees only the activity the bridge call
        // opens.
        shadowOf(tab).clearNextStartedActivities();
        ((BridgeWebView.NativeSide) shadowOf(web).getJavascriptInterface("AppBridgeNative")).send("showcommoditydetail", "{\"id\":\"1001\"}", "");
        AppHost.settle(100);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(UIGoodDetailsFour.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("CommodityId"));

        // A link followed to an outside site: the bridge answers it nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://news.outside.example/", null);
        ((BridgeWebView.NativeSide) shadowOf(web).getJavascriptInterface("AppBridgeNative")).send("getdeviceinfo", "", "1");
        AppHost.settle(100);
        // String.valueOf keeps the check working when no script was evaluated at all.
        assertFalse(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("Token"));
    }
}
