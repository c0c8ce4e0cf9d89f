/*
 * Drives the app's launch through the splash screen under Robolectric and checks what the launch
 * leaves behind. One test checks the settings copied into Session and preferences and the home
 * page shown. One checks that a login saved in the "user" preferences signs in again. Three cover
 * the start ad that appears once a city was saved. One checks that ACTION_VIEW links on the app's
 * own scheme open the matching screen through UIMain. Preferences a test needs are written before
 * startApp, so the splash reads them on launch.
 */
package com.norterix.udistributestore.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UIPromotionCategoryList;
import com.norterix.udistributestore.app.UISearchResult;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.activity.MyAccountActivity;
import com.norterix.udistributestore.app.activity.OrderListActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.yglibary.util.CryptoUtils2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.AppHost;
import host.ShopperTest;

public class SplashTest extends ShopperTest {

    @Test
    public void launchStoresTheServersSettingsAndOpensMain() {
        UIMain main = startApp();
        Session s = Session.getInstance();
        String token = PrefsHelper.getToken(RuntimeEnvironment.getApplication());
        assertTrue(token.length() > 0);
        // Session keeps the login token under getAreaCode, so the saved token and that value must
        // match.
        assertEquals(token, s.getAreaCode());
        assertTrue(s.getPageTag(), s.getPageTag().endsWith("/UserAction.aspx?os=android"));
        assertEquals(60, s.getRetryCount());
        assertEquals("新鲜水果节", s.getHomeItem().getBannerName());
        assertNotNull(s.getHomeItem().getDrawable());
        // One second of settling lets the home page render, so its banner text can be found on
        // screen.
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(main).contains("新鲜水果"));
    }

    @Test
    public void aSavedLoginLaunchesAsThatUser() throws Exception {
        PrefsHelper.saveVersion("1.0", RuntimeEnvironment.getApplication()); // the run that saved it
        // The login is stored encrypted with CryptoUtils2, and "auto" set to true asks for an
        // automatic sign-in. commit() writes it at once, before startApp reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("username", CryptoUtils2.encrypt("13800138000"))
                .putString("pwd", CryptoUtils2.encrypt("123456")).putBoolean("auto", true).commit();
        startApp();
        // The token saved after launch must be the one the test server issued for that user, which
        // proves the sign-in ran with the stored credentials.
        assertEquals(server.user("13800138000").getString("Token"),
                PrefsHelper.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startAdShowsOnceACityIsSetAndOpensItsLink() {
        chooseCityBefore();
        UIStartAD ad = follow(startApp(), UIStartAD.class);
        // While the ad is on screen, the session holds no home item.
        assertNull(Session.getInstance().getHomeItem());
        ad.findViewById(R.id.startad_img).performClick();
        Intent next = Shadows.shadowOf(ad).getNextStartedActivity();
        assertEquals(GoodsCategoryListActivity.class.getName(), next.getComponent().getClassName());
        // The category id extra is keyed by a string resource rather than a literal, so the test
        // reads the same resource.
        assertEquals("c1", next.getStringExtra(ad.getString(R.string.Mak_CategoryId)));
        assertEquals("新鲜水果节", next.getStringExtra("GoodListTitle"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void anOrderListAdOpensTheOrdersAndCloses() {
        chooseCityBefore();
        UIMain main = startApp();
        login(USER);
        // Link type "5" with link code "orderlist" retargets the ad. This is set after login, so
        // the ad shown next uses it.
        Session.getInstance().getHomeItem().setLinkType("5");
        Session.getInstance().getHomeItem().setLinkCode("orderlist");
        UIStartAD ad = follow(main, UIStartAD.class);
        ad.findViewById(R.id.startad_img).performClick();
        assertEquals(OrderListActivity.class.getName(), Shadows.shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void startAdClosesByItselfAfterThreeSeconds() {
        chooseCityBefore();
        UIStartAD ad = follow(startApp(), UIStartAD.class);
        assertTrue(!ad.isFinishing());
        // Advancing the main looper by 3000 ms fires the ad's timer. The null check that follows
        // shows it closes without opening any screen.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(ad.isFinishing());
        assertNull(Shadows.shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        assertStarts("commoditydetail?commodityid=g1&commentid=3", UIGoodDetailsFour.class, "CommodityId", "g1");
        assertStarts("categorylist?categoryid=c1&title=水果", UIPromotionCategoryList.class, "GoodListTitle", "水果");
        assertStarts("search?strwhere=苹果", UISearchResult.class, "CommodityName", "苹果");
        assertStarts("huabeipay?redirecturl=" + Uri.encode("http://127.0.0.1/pay"), UIWebPage.class,
                "PageUrl", "http://127.0.0.1/pay");
        // The same link pointing at an outside host starts no activity.
        assertNull(Shadows.shadowOf(open("huabeipay?redirecturl=" + Uri.encode("http://pay.outside.example/pay"))).getNextStartedActivity());
        // These two links open as tabs inside UIMain's LocalActivityManager, not as newly started
        // activities.
        assertTrue(open("usercenter").getLocalActivityManager().getCurrentActivity() instanceof MyAccountActivity);
        assertTrue(open("shopcart").getLocalActivityManager().getCurrentActivity() instanceof CartFour);
    }

    private void assertStarts(String link, Class<? extends Activity> screen, String extra, String value) {
        UIMain main = open(link);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // The link is the failure message, so a broken case names itself.
        assertEquals(link, screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
    }

    /** Opens the app from a link, as the launcher's VIEW filter hands it to the splash. */
    private UIMain open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("udistributestore://" + link));
        // setup() runs create, start and resume on the splash. follow then moves to the UIMain it
        // hands over to.
        Activity splash = Robolectric.buildActivity(UISplash.class, view).setup().get();
        return follow(splash, UIMain.class);
    }

    /** A city chosen on an earlier run (UISelectSites keeps it in the "Setting" preferences). */
    private static void chooseCityBefore() {
        // commit() rather than apply(), so the city is on disk before the splash starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("city", "上海").commit();
    }
}
