/*
 * Robolectric tests that drive the shopper app through its category screens: the zone tab, a brand
 * page, the category page with its goods teams, and a category page opened from a link. Each test
 * starts the app, clicks real views, and waits with AppHost.settle before it reads the visible
 * texts or the intent a screen started. The only state the tests lean on besides the screens is
 * the inherited server and the CartManager singleton behind the cart badge.
 */
package com.norterix.udistributestore.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.utils.CartManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppHost;
import host.AppTest;
import host.Screen;

public class CategoryBrowseTest extends AppTest {

    /**
     * Clicks a bottom-bar view and returns the activity that the main screen's
     * LocalActivityManager now hosts. The settle comes before the lookup so the caller gets the
     * new tab rather than the one shown before the click.
     */
    private Activity tab(UIMain main, int tab) {
        main.findViewById(tab).performClick();
        AppHost.settle(1500);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * The window's decor view is the root the tests hand to Screen.tapText, so a text can be
     * matched anywhere on the screen.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A zone opens its children; a child lists its goods, a row opens the goods. */
    @Test
    public void zoneChildListsItsGoods() {
        UIMain main = startApp();
        Activity zones = tab(main, R.id.bottom_bar_linear2);
        RecyclerView list = zones.findViewById(R.id.zone_recyclerview);
        // Clicking the first zone's picture shows that zone's children inside the same tab, which
        // is why they are read from the zones activity and not from a newly started one.
        list.getChildAt(0).findViewById(R.id.item_img).performClick();
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(zones).contains("人气推荐"));
        Screen.tapText(root(zones), "人气推荐");
        // The child row starts GoodsZoneCategoryDetailListActivity from the main screen; follow
        // brings that activity up so its list can be read.
        GoodsZoneCategoryDetailListActivity zone = follow(main, GoodsZoneCategoryDetailListActivity.class);
        AppHost.settle(1000);
        List<String> texts = AppHost.visibleTexts(zone);
        assertTrue(texts.toString(), texts.contains("人气推荐") && texts.contains("精品菠菜"));
        Screen.tapText(root(zone), "精品菠菜");
        // getNextStartedActivity takes the queued intent off the zone page; the goods row must
        // target the details screen and pass commodity 1007 under the CommodityId extra.
        Intent goods = Shadows.shadowOf(zone).getNextStartedActivity();
        assertEquals(UIGoodDetailsFour.class.getName(), goods.getComponent().getClassName());
        assertEquals("1007", goods.getStringExtra("CommodityId"));
    }

    /** A brand's card and goods; the card opens the brand's info with its pictures. */
    @Test
    public void brandShowsItsGoodsAndInfo() {
        Activity home = startApp();
        GoodsBrandCategoryListActivity.launch(home, "B03", "海之味");
        GoodsBrandCategoryListActivity brand = follow(home, GoodsBrandCategoryListActivity.class);
        AppHost.settle(1000);
        List<String> texts = AppHost.visibleTexts(brand);
        // The brand page must list only its own goods, so a fruit from another brand has to be
        // absent.
        assertTrue(texts.toString(), texts.contains("冷链直送的海鲜水产。") && texts.contains("鲜活基围虾") && !texts.contains("烟台红富士苹果"));
        brand.findViewById(R.id.brand_detail_layout).performClick();
        AppHost.settle(300);
        Dialog info = ShadowDialog.getLatestDialog();
        // The picture pager is the first child of brandinfo_adpics; moving on by one page must
        // show the counter 2/2, the second of two pictures.
        ViewPager pictures = (ViewPager) ((ViewGroup) info.findViewById(R.id.brandinfo_adpics)).getChildAt(0);
        pictures.setCurrentItem(pictures.getCurrentItem() + 1);
        texts = Screen.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("海之味") && texts.contains("冷链直送的海鲜水产。") && texts.contains("2/2"));
    }

    /** Categories, their groups and goods teams; a team item flies into the cart. */
    @Test
    @Config(qualifiers = "h800dp")
    public void categoryTeamItemFliesIntoTheCart() {
        // Runs on an 800dp-high screen, as set by the Config qualifier.
        UIMain main = startApp();
        Screen.tapText(root(main.getLocalActivityManager().getCurrentActivity()), "新鲜水果");
        GoodsCategoryListActivity categories = follow(main, GoodsCategoryListActivity.class);
        AppHost.settle(1000);
        // Tapping a category switches the group and team lists in place on the same activity, so
        // no new screen is followed here.
        Screen.tapText(root(categories), "柑橘橙");
        List<String> texts = AppHost.visibleTexts(categories);
        assertTrue(texts.toString(), texts.contains("苹果梨") && texts.contains("赣南脐橙"));
        RecyclerView teams = categories.findViewById(R.id.recyclerview_teams);
        View soldOut = null;
        // Keeps the last team row whose texts include the sold-out good; that row's add button
        // must be disabled.
        for (int i = 0; i < teams.getChildCount(); i++) {
            soldOut = Screen.texts(teams.getChildAt(i)).contains("砂糖橘") ? teams.getChildAt(i) : soldOut;
        }
        assertFalse(soldOut.findViewById(R.id.ebox_add_commodity_btn).isEnabled());

        Screen.tapText(root(categories), "肉禽水产");
        AppHost.settle(1000);
        texts = AppHost.visibleTexts(categories);
        assertTrue(texts.toString(), texts.contains("海鲜水产") && texts.contains("黑猪五花肉") && !texts.contains("赣南脐橙"));
        // One tap on the first team row's add button puts a single item in the cart at once, but
        // the badge only turns visible once the fly-to-cart animation ends, so the test waits on
        // it with runUntil.
        teams.getChildAt(0).findViewById(R.id.ebox_add_commodity_btn).performClick();
        assertEquals("1", CartManager.getInstance().getTotalQuantityText());
        TextView badge = categories.findViewById(R.id.goods_cart_num);
        AppHost.runUntil("the fly-to-cart end", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    /** A push or ad link to a child category opens its parent; without the server the page offers a retry. */
    @Test
    @Config(qualifiers = "h800dp")
    public void categoryLinkOpensItsCategoryAndAFailureOffersARetry() {
        Activity home = startApp();
        // The link carries a child category id with the Channel flag and a title, the way a push
        // or ad would; the page must then show that category's goods.
        Intent link = new Intent(home, GoodsCategoryListActivity.class).putExtra("Mak_CategoryId", "c32")
                .putExtra("Channel", true).putExtra("GoodListTitle", "海鲜");
        Activity linked = Robolectric.buildActivity(GoodsCategoryListActivity.class, link).setup().get();
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(linked).contains("鲜活基围虾"));

        // With the server stopped, a page started without extras fails to load and must show the
        // error text with a visible refresh button.
        server.stop();
        Activity offline = Robolectric.buildActivity(GoodsCategoryListActivity.class).setup().get();
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(offline).contains("页面出错啦"));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.refresh_btn).getVisibility());
    }
}
