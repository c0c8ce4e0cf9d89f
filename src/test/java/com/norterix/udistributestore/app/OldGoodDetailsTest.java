/*
 * Drives the older goods-detail screen through Robolectric against the test server that
 * ShopperTest provides. Each test opens UIGoodDetails by intent for one goods id, waits for its
 * content, then acts on its views. Cart additions are checked on the server's copy of the seeded
 * user's cart, not on app state, so each check polls until the server holds the line. The comments
 * screen and the HTML description screen are reached with follow from the detail screen, and both
 * add to the cart with the amount typed on the detail screen.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;
import host.ShopperTest;

/** The older goods detail with its comments and HTML description, started by intent as the screens start each other. */
public class OldGoodDetailsTest extends ShopperTest {

    /**
     * Builds the detail screen with the goods id and a fixed category extra, and runs setup so it
     * is created, started and resumed. It returns only once the "查看图文详情" link is visible, which
     * the tests take as the goods having loaded.
     */
    private UIGoodDetails open(Activity from, String id) {
        Intent intent = new Intent(from, UIGoodDetails.class).putExtra("CommodityId", id).putExtra("categoryID", "c11");
        UIGoodDetails detail = Robolectric.buildActivity(UIGoodDetails.class, intent).setup().get();
        AppHost.runUntil("the goods", () -> AppHost.visibleTexts(detail).contains("查看图文详情"));
        return detail;
    }

    /**
     * Types a quantity into the detail screen's amount box; the tests use "0", "11" and an empty
     * string to reach the screen's limit handling.
     */
    private static void amount(Activity a, String n) {
        ((EditText) a.findViewById(R.id.goods_detail_amount)).setText(n);
    }

    private static String alert() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Reads the seeded user's cart straight from the test server. The checked JSONException
     * becomes an AssertionError so this can be called inside runUntil's lambda.
     */
    private JSONArray serverCart() {
        try {
            return server.user("13800138000").getJSONArray("Cart");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsGoodsWithItsPromotionAndSwitchesSpec() {
        UIGoodDetails detail = open(startApp(), "1003");
        List<String> shown = AppHost.visibleTexts(detail);
        // Goods 1003 shows one full-reduction promotion; the missing "满赠" confirms that a
        // promotion type the goods lacks is not listed.
        assertTrue(shown.toString(), shown.containsAll(List.of("阿克苏冰糖心苹果", "¥39.90", "满减", "满99减10", "新疆阿克苏")));
        assertFalse(shown.toString(), shown.contains("满赠"));
        AdapterView<?> specs = detail.findViewById(R.id.goods_details_specification);
        // Clicking the spec at position 1 swaps the shown origin, so the wait ends once the other
        // spec's origin text appears.
        specs.performItemClick(specs.getChildAt(1), 1, 1);
        AppHost.runUntil("the other spec", () -> AppHost.visibleTexts(detail).contains("山东烟台"));
    }

    /** The app started and the seeded user logged in on the login screen. */
    private UIMain loggedIn() {
        UIMain main = startApp();
        login(USER);
        return main;
    }

    /** The server's cart line of a goods item, once it holds one. */
    private JSONObject serverLine(String id) {
        // Polls instead of reading once, because the add reaches the server asynchronously; a line
        // without CommodityId means it is not there yet.
        AppHost.runUntil("the server's cart", () -> cartLine(id).has("CommodityId"));
        return cartLine(id);
    }

    @Test
    public void addsToTheCartWithinTheLimits() throws Exception {
        UIGoodDetails detail = open(loggedIn(), "1001");
        // One tap on the plus button raises the starting amount to 2, which the server's first
        // cart line then holds.
        detail.findViewById(R.id.goods_detail_pro_amount_add).performClick();
        detail.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        AppHost.runUntil("the server's cart", () -> serverCart().length() > 0);
        JSONArray cart = serverCart();
        assertEquals("1001", cart.getJSONObject(0).getString("CommodityId"));
        assertEquals(2, cart.getJSONObject(0).getInt("CommodityAmount"));

        // "0" is refused with a toast, while "11" goes past the limit of 10 and is refused with an
        // alert instead.
        amount(detail, "0");
        detail.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        assertEquals("商品数量不能少于1件", ShadowToast.getTextOfLatestToast());
        amount(detail, "11");
        detail.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        assertEquals("该商品最多购买10件", alert());
    }

    @Test
    public void readsCommentsAndAddsFromThem() throws Exception {
        UIGoodDetails detail = open(loggedIn(), "1001");
        // The amount typed here (2) is what the comments screen later adds, although no amount is
        // set on the comments screen itself.
        amount(detail, "2");
        detail.findViewById(R.id.goods_details_show_users_comment).performClick();
        UIGoodsComment comments = follow(detail, UIGoodsComment.class);
        AppHost.runUntil("the comments", () -> AppHost.visibleTexts(comments).contains("个头不太均匀。"));
        assertTrue(AppHost.visibleTexts(comments).containsAll(List.of("商品评论 (2)", "4.0分", "50%好评", "很甜很脆，家里人都喜欢。")));
        comments.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, serverLine("1001").getInt("CommodityAmount"));
    }

    @Test
    public void readsTheHtmlDescriptionAndAddsFromIt() throws Exception {
        UIGoodDetails detail = open(loggedIn(), "1004");
        // The amount box is left empty, yet the HTML screen adds 1, so an empty entry counts as
        // one.
        amount(detail, "");
        detail.findViewById(R.id.goods_details_show_more_details).performClick();
        UIGoodsDetailInHtml html = follow(detail, UIGoodsDetailInHtml.class);
        WebView page = html.findViewById(R.id.good_detail_html_webview);
        // The description is loaded from the test server by goods id, so only the path and query
        // are checked.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/pages/detail.html?id=1004"));
        html.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverLine("1004").getInt("CommodityAmount"));
    }
}
