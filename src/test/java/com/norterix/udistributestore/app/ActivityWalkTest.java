/*
 * Logs the seeded user in and then creates and resumes every activity declared in the manifest,
 * each with the extras its callers pass. Extras come from a table keyed by simple class name,
 * whose values alternate key and value. Two screens instead use intents captured from real taps,
 * which the test makes before the walk. Failures are collected rather than stopping the loop, and
 * one assertion at the end reports them all.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.norterix.udistributestore.app.activity.MyAccountActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.CartManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import host.AppTest;

/**
 * Issue 6: every Activity of the manifest is created and resumed, logged in, with the extras its callers pass
 * (an intent that a caller's tap starts where the caller passes server data).
 */
public class ActivityWalkTest extends AppTest {

    @Test
    public void everyActivityOpensWithItsCallersExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = server.apiUrl().replaceAll("/MobileApi.*", "/pages/about.html");
        // a paid order of the seeded user, as the order list hands its id to the order screens
        String order = server.placeOrder("13800138000", "online", "1001");
        Map<String, Object[]> extras = new HashMap<>();
        extras.put("UIOrderSuccee", new Object[] {"OrderId", order});
        extras.put("UIActivatUser", new Object[] {"ActivateUrl", page});
        extras.put("UICategoryFreebie", new Object[] {"CommodityRuleId", "r1"});
        extras.put("UICompleteAccountInfo", new Object[] {"INTENT_TYPE", 1});
        // This object is not an Integer, Float, Boolean or String, so intent() adds it through the
        // Serializable overload.
        extras.put("UIDeveloperOptions", new Object[] {"developer", ProductClient.getDeveloperSetting()});
        extras.put("UIGather", new Object[] {"Gather", "20"});
        extras.put("UIGoodDetails", new Object[] {"CommodityId", "1001", "categoryID", "c1"});
        extras.put("UIGoodsComment", new Object[] {"CommodityId", "1001", "CommodityName", "烟台红富士苹果",
                "COMMENT_COUNT", "2", "CommodityPrice", 9.9f, "CommodityState", "1", "CommodityCode", "1001"});
        extras.put("UIGoodsDetailInHtml", new Object[] {"CommodityId", "1001", "CommodityDetail", "<p>苹果</p>",
                "CommodityPrice", 9.9f, "CommodityState", "1", "CommodityCode", "1001"});
        // The three category list screens share one extras array.
        Object[] category = {"Channel", true, "GoodListTitle", "新鲜水果", "Mak_CategoryId", "c1"};
        extras.put("UIGoodsList", category);
        extras.put("UIPromotionCategoryList", category);
        extras.put("GoodsCategoryListActivity", category);
        extras.put("UIGreetingCard", new Object[] {"OrderId", order});
        extras.put("UIGreetingCardRead", new Object[] {"IsDisplyPrice", "1"});
        extras.put("UIOrderDetails", new Object[] {"OrderId", order});
        extras.put("UIOrderEdit", new Object[] {"OrderId", order, "IS_FROM_SETTLEMENT", false});
        extras.put("UIPublishComment", new Object[] {"OrderId", order, "PageTitle", "待评价"});
        extras.put("UIRechargeSuccess", new Object[] {"Recharge", "100"});
        extras.put("UISearchResult", new Object[] {"CommodityName", "苹果"});
        extras.put("UISelectSites", new Object[] {"city", "上海"});
        extras.put("UISettlementAddressNewEdit", new Object[] {"IsNewAddress", true, "IsAddressManager", true});
        extras.put("UITrack", new Object[] {"OrderId", order});
        extras.put("UIWebCMB", new Object[] {"PayUrl", page});
        extras.put("UIWebCMBC", new Object[] {"PayUrl", page});
        extras.put("UIWebPay", new Object[] {"PayUrl", page});
        extras.put("UIWebNew", new Object[] {"PageUrl", page, "PageTitle", "充值说明"});
        extras.put("UIWebPage", new Object[] {"PageUrl", page, "PageTitle", "关于我们"});
        extras.put("ThreeTabWebViewActivity", new Object[] {"PageUrl", page, "ISHOME", true, "isvisibilitytitle", true});
        extras.put("CouponList4AllActivity", new Object[] {"COUPON_PAGE_TYPE", 0});
        extras.put("GoodsBrandCategoryListActivity", new Object[] {"brand_code", "B01", "brand_name", "鲜果园"});
        extras.put("GoodsZoneCategoryDetailListActivity", new Object[] {"zone_title", "新品尝鲜", "category_id", "z11",
                "category_code", "Z0101"});
        extras.put("OrderListActivity", new Object[] {"TYPE", 0});
        extras.put("PaySuccessActivity", new Object[] {"orderId", order, "from", 0});
        extras.put("RefundActivity", new Object[] {"OrderId", order, "refer", true});
        extras.put("RefundResultActivity", new Object[] {"orderId", order, "fromorderdetail", false});
        extras.put("ReviewActivity", new Object[] {"STR_REVIEW_PARAMS", false});
        extras.put("UIGoodDetailsFour", new Object[] {"CommodityId", "1001", "referrerCode", 0});
        extras.put("UIUnionLoginSetting", new Object[] {"nickName", "QQ用户", "openid", "qq-1", "registerChannel", "QQ",
                "avatar", page});
        extras.put("WeexBlockModelPage", new Object[] {"pageid", "setting"});

        // The app is started and the user logged in before the taps, because the captured intents
        // are built from a signed-in session.
        startApp();
        logIn();
        // the account page's avatar opens UIAccountInfo with the user's data; settling the cart prepares the order pages
        Map<String, Intent> tapped = new HashMap<>();
        // This captured intent takes the place of a table entry for UIAccountInfo.
        tapped.put("UIAccountInfo", tap(MyAccountActivity.class, R.id.account_user_avatar));
        CartManager.getInstance().addCommodity("1001", 2, 12.8f, "1001", "c1");
        // The intent this tap returns is discarded; only the tap's effects and its assertion that
        // something started matter here.
        tap(CartFour.class, R.id.btnGoSettle_cart);

        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Takes the simple class name: for example,
            // "com.norterix.udistributestore.app.login.UILogin" gives "UILogin".
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            // A screen with neither a captured intent nor a table entry gets a bare intent,
            // because intent() accepts null extras.
            Intent intent = tapped.containsKey(name) ? tapped.get(name) : intent(info.name, extras.get(name));
            // Catching Throwable also collects errors such as class-loading failures, and the walk
            // continues with the next activity.
            try {
                Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                AppHost.settle(200);
                // Prints each screen's visible texts so a run can be inspected by eye.
                System.out.println("WALK " + name + " " + AppHost.visibleTexts(a));
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(name + ": " + t);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** Logs the seeded user in on the login screen. */
    private void logIn() {
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        login.findViewById(R.id.txtview_login_right).performClick();
        ((EditText) login.findViewById(R.id.edtUer_login)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText("123456");
        login.findViewById(R.id.login_btnsure).performClick();
        // Waits until the login screen finishes itself; only then is the session checked.
        AppHost.runUntil("the login", login::isFinishing);
        assertTrue(Session.getInstance().isLogin());
    }

    /** Opens a screen, waits for its data, taps a view and returns the intent the tap started. */
    private Intent tap(Class<? extends Activity> screen, int view) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // Allows 1500 ms for the screen's server data to arrive before tapping.
        AppHost.settle(1500);
        a.findViewById(view).performClick();
        // Reading the next started activity also removes it from Robolectric's queue.
        Intent started = Shadows.shadowOf(a).getNextStartedActivity();
        assertTrue(screen.getSimpleName() + " started nothing", started != null);
        return started;
    }

    private static Intent intent(String activity, Object[] extras) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        // Reads the array as key/value pairs, so each array must have an even length.
        for (int i = 0; extras != null && i < extras.length; i += 2) {
            Object v = extras[i + 1];
            String key = (String) extras[i];
            // Chooses the putExtra overload by value type: for example, 9.9f is stored as a float
            // extra and true as a boolean extra.
            if (v instanceof Integer) {
                intent.putExtra(key, (Integer) v);
            } else if (v instanceof Float) {
                intent.putExtra(key, (Float) v);
            } else if (v instanceof Boolean) {
                intent.putExtra(key, (Boolean) v);
            } else if (v instanceof String) {
                intent.putExtra(key, (String) v);
            } else {
                intent.putExtra(key, (Serializable) v);
            }
        }
        return intent;
    }
}
