/*
 * Robolectric tests of the home page, which is hosted as a child activity of UIMain. They cover
 * the rendering of the server's blocks and ads, where each tap leads, the cached home data on the
 * next start and after the server stops, the location-based city prompt, and the login gate in
 * front of verification. next() reads the next intent recorded by UIMain's shadow, so each
 * assertion on a tap consumes one started activity.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.dialog.LocationDialog;
import com.norterix.udistributestore.app.login.UILogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import host.AppHost;
import host.AppTest;
import host.Screen;

public class HomePageTest extends AppTest {

    /**
     * After the settle, the home page is the current activity in UIMain's local activity manager.
     */
    private UIHomePage home(UIMain main) {
        AppHost.settle(1000);
        return (UIHomePage) main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls see consecutive
     * starts.
     */
    private Intent next(UIMain main) {
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** Every block of the server's home data, the three ads, and each tap opens its link. */
    @Test
    public void homeDrawsEveryBlockAndItsBannersOpenTheirLinks() {
        UIMain main = startApp();
        UIHomePage home = home(main);
        RecyclerView list = home.findViewById(R.id.activity_home_page_recyclerView);
        Set<String> seen = new LinkedHashSet<>();
        // A RecyclerView lays out only the rows on screen, so texts are collected across 12
        // scrolls of 300 px.
        for (int i = 0; i < 12; i++) {
            seen.addAll(AppHost.visibleTexts(home));
            list.scrollBy(0, 300);
            AppHost.settle(100);
        }
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("蔬菜蛋品", "今日推荐", "限时秒杀",
                "新品上架", "尝鲜价", "人气好货", "纯牛奶", "大黄鱼", "精选专题")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_activities).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_page_bottom_ad).getVisibility());

        // The popup ad shown at launch is the latest dialog. Tapping its picture closes it and,
        // for a guest, starts login.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.home_page_popup_pic).performClick();
        assertFalse(popup.isShowing());
        assertEquals(UILogin.class.getName(), next(main).getComponent().getClassName());

        home.findViewById(R.id.iv_activities).performClick();
        Intent search = next(main);
        assertEquals(UISearchResult.class.getName(), search.getComponent().getClassName());
        // The search intent carries the keyword under the "CommodityName" extra.
        assertEquals("苹果", search.getStringExtra("CommodityName"));

        // The row is scrolled into view first, because tapText can only find laid-out text.
        list.scrollToPosition(6);
        AppHost.settle(300);
        Screen.tapText(home.getWindow().getDecorView(), "阿克苏冰糖心苹果");
        assertEquals("1003", next(main).getStringExtra("CommodityId"));
        list.scrollToPosition(0);
        AppHost.settle(300);
        Screen.tapText(home.getWindow().getDecorView(), "蔬菜蛋品");
        // The category screen reached from the block loads its own goods.
        GoodsCategoryListActivity categories = follow(main, GoodsCategoryListActivity.class);
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(categories).contains("有机上海青"));
    }

    /** The next start binds the cached page at once and the server's reply refreshes it; offline the cache stays. */
    @Test
    public void homeIsCachedAndRefreshed() {
        home(startApp());
        // Only create runs here, so what the list shows comes from the cache without waiting. That
        // gives 10 rows, with the bottom ad still hidden until the server's reply makes it
        // visible.
        UIHomePage next = Robolectric.buildActivity(UIHomePage.class).create().get();
        RecyclerView list = next.findViewById(R.id.activity_home_page_recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, next.findViewById(R.id.activity_home_page_bottom_ad).getVisibility());
        AppHost.runUntil("the refresh", () -> next.findViewById(R.id.activity_home_page_bottom_ad).getVisibility() == View.VISIBLE);

        // With the server stopped, the full lifecycle still shows the cached texts and no error
        // text.
        server.stop();
        UIHomePage offline = Robolectric.buildActivity(UIHomePage.class).setup().get();
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(offline).contains("新鲜水果"));
        assertFalse(AppHost.visibleTexts(offline).toString().contains("服务器错误"));
        // The bottom ad stays hidden offline, so it appears only after a live reply.
        assertEquals(View.GONE, offline.findViewById(R.id.activity_home_page_bottom_ad).getVisibility());
    }

    /**
     * Builds a fix with the given error code and place names; 0 is the success code.
     */
    private static AMapLocation fix(int error, String province, String city) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(error);
        location.setProvince(province);
        location.setCity(city);
        return location;
    }

    /** A located city is offered and accepted; with no fix nothing is offered. */
    @Test
    public void locatedCityIsOfferedAndBecomesTheDeliveryCity() {
        UIHomePage home = home(startApp());
        Dialog popup = ShadowDialog.getLatestDialog();
        // A fix with a non-zero code opens no dialog, so the latest dialog is still the launch
        // popup.
        home.onLocationChanged(fix(12, "", ""));
        AppHost.settle(500);
        assertEquals(popup, ShadowDialog.getLatestDialog());

        home.onLocationChanged(fix(0, "北京市", "北京市"));
        AppHost.runUntil("the city prompt", () -> ShadowDialog.getLatestDialog() instanceof LocationDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(prompt.getWindow().getDecorView()).contains("您当前在 北京市 ，是否设为收货城市？"));
        prompt.findViewById(R.id.home_location_tv_ok).performClick();
        // Accepting the prompt writes the city name, its Cguid and its SiteKey into the "Setting"
        // preferences.
        SharedPreferences setting = home.getSharedPreferences("Setting", 0);
        assertEquals("北京市", setting.getString("city", ""));
        assertEquals("1101", setting.getString("Cguid", ""));
        assertEquals("4", setting.getString("SiteKey", ""));

        home.onLocationChanged(fix(0, "广东省", "广州市"));
        // Waits for a new dialog. Accepting this city opens the site picker instead of only
        // storing the city.
        AppHost.runUntil("the city prompt", () -> ShadowDialog.getLatestDialog() != prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.home_location_tv_ok).performClick();
        assertEquals(UISelectSites.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest is sent to log in; once logged in the same button opens the verification. */
    @Test
    public void verificationEntryAsksAGuestToLogInFirst() {
        UIMain main = startApp();
        UIHomePage home = home(main);
        // As a guest, the reminder button leads to the login screen.
        home.findViewById(R.id.homeverify_remiderbtn).performClick();
        UILogin login = follow(main, UILogin.class);
        login.findViewById(R.id.txtview_login_right).performClick();
        ((EditText) login.findViewById(R.id.edtUer_login)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText("123456");
        login.findViewById(R.id.login_btnsure).performClick();
        // Waits until the login screen finishes after its request returns.
        AppHost.runUntil("login", login::isFinishing);
        // After login a different view, verify_reminder, is tapped and opens the review screen.
        home.findViewById(R.id.verify_reminder).performClick();
        assertEquals(ReviewActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
