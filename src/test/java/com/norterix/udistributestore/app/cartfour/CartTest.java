/*
 * Tests the cart screen against the test server's cart. row finds a line by goods name, and
 * cartLine reads that line from the server. Most tests start from cartOf with id/amount pairs, tap
 * a control, then wait for the server line to reflect the change before checking the shown texts.
 * waitAmount combines that wait with a short settle so the screen can redraw. Other tests cover
 * checkout, coupons, gift promotions and goods added from elsewhere in the app, reading the
 * settlement's lines and gifts from the shared Session order.
 */
package com.norterix.udistributestore.app.cartfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICategoryFreebie;
import com.norterix.udistributestore.app.UIGather;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UISearchResult;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.activity.SettlementActivity;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.utils.CartManager;

import org.junit.Test;

import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.ShopperTest;

/**
 * Every test here runs on a 2000dp-tall screen configuration.
 */
@Config(qualifiers = "h2000dp")
public class CartTest extends ShopperTest {

    /** The cart row that shows this goods name. */
    private View row(Activity a, String name) {
        return near(a, name, R.id.cart_item_product_liner);
    }

    private void waitAmount(String id, int n) {
        // The wait reads the server line, not the screen; a line without CommodityAmount counts as
        // 0, since optInt returns 0 for a missing key.
        AppHost.runUntil(id + " x " + n, () -> cartLine(id).optInt("CommodityAmount") == n);
        AppHost.settle(300);
    }

    private String alert() {
        // Reads the message of the latest AlertDialog, which is where the amount-limit warning
        // appears.
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void cartShowsTheServersLinesTotalsAndFreeShippingBar() throws Exception {
        // Two of 1001 and one of 1006 total ¥66.30 over 3 pieces. The bar asks for 32.70 more, so
        // free shipping starts at 99.00, and the bar passes that 32.70 on to UIGather.
        CartFour cart = cartOf(USER, "1001", "2", "1006", "1");
        String shown = texts(cart);
        assertTrue(shown, shown.contains("烟台红富士苹果") && shown.contains("有机上海青"));
        assertTrue(shown, shown.contains("¥66.30") && shown.contains("去结算(3)"));
        assertTrue(shown, shown.contains("再购32.70元即可免运费"));
        cart.findViewById(R.id.layout_cart_baoyou).performClick();
        UIGather gather = follow(cart, UIGather.class);
        assertEquals("32.70", gather.getIntent().getStringExtra("Gather"));
    }

    @Test
    public void selectingLinesAndAllChangesWhatTheServerCounts() throws Exception {
        CartFour cart = cartOf(USER, "1001", "2", "1006", "1");
        // Unselecting 1001 leaves only 1006 at ¥6.50, so the two 1001s account for 59.80 of the
        // 66.30.
        row(cart, "烟台红富士苹果").findViewById(R.id.item_cart_common_and_swap_checkbox_liner).performClick();
        AppHost.runUntil("unselected", () -> "0".equals(cartLine("1001").optString("Selected")));
        AppHost.settle(500);
        assertTrue(texts(cart), texts(cart).contains("¥6.50") && texts(cart).contains("去结算(1)"));
        // The first tap on select-all selects every line and the second clears them all, after
        // which checkout refuses with a toast.
        cart.findViewById(R.id.layout_cart_check_liner).performClick();
        AppHost.runUntil("all selected", () -> "1".equals(cartLine("1001").optString("Selected")));
        cart.findViewById(R.id.layout_cart_check_liner).performClick();
        AppHost.runUntil("none selected", () -> "0".equals(cartLine("1006").optString("Selected")));
        AppHost.settle(500);
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusAndMinusChangeTheAmountWithinItsLimitAndMinusAtOneAsksToDelete() {
        CartFour cart = cartOf(USER, "1012", "2", "1006", "1");
        // 1012 is limited to 3: the first plus raises it from 2 to 3, and the second plus leaves
        // the server amount at 3.
        row(cart, "鲜活基围虾").findViewById(R.id.imgAdd_cart_item).performClick();
        waitAmount("1012", 3);
        row(cart, "鲜活基围虾").findViewById(R.id.imgAdd_cart_item).performClick();
        AppHost.settle(500);
        assertEquals(3, cartLine("1012").optInt("CommodityAmount"));
        row(cart, "鲜活基围虾").findViewById(R.id.imgReduce_cart_item).performClick();
        waitAmount("1012", 2);
        // Minus on a line at amount 1 asks to delete it instead, and confirming removes the line
        // on the server.
        row(cart, "有机上海青").findViewById(R.id.imgReduce_cart_item).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(find(ask.getWindow().getDecorView(), "确认要删除所选的商品吗？") != null);
        ask.findViewById(R.id.confirm).performClick();
        AppHost.runUntil("1006 deleted", () -> !cartLine("1006").has("CommodityId"));
    }

    private void typeAmount(Activity cart, String name, String text) {
        // Tapping the count opens a dialog with a number field; its positive button applies the
        // typed value.
        row(cart, name).findViewById(R.id.item_cart_common_and_swap_count).performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.num)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
    }

    @Test
    public void aTypedAmountIsCheckedAgainstTheLimit() {
        CartFour cart = cartOf(USER, "1012", "1");
        // Typing 5, above the limit of 3, brings an alert; 0 leaves the amount at 1; 3 and 2 are
        // both applied.
        typeAmount(cart, "鲜活基围虾", "5");
        assertEquals("该商品最多购买3件", alert());
        typeAmount(cart, "鲜活基围虾", "0");
        AppHost.settle(300);
        assertEquals(1, cartLine("1012").optInt("CommodityAmount"));
        typeAmount(cart, "鲜活基围虾", "3");
        waitAmount("1012", 3);
        typeAmount(cart, "鲜活基围虾", "2");
        waitAmount("1012", 2);
    }

    @Test
    public void linesAreDeletedBySwipeAndInEditMode() {
        CartFour cart = cartOf(USER, "1001", "1", "1006", "1", "1007", "1");
        // A row's delete button removes that line without any confirm dialog.
        row(cart, "烟台红富士苹果").findViewById(R.id.item_item_cart_delete).performClick();
        AppHost.runUntil("1001 deleted", () -> !cartLine("1001").has("CommodityId"));
        AppHost.settle(500);
        // In edit mode the settle button becomes a delete button. With nothing selected it asks
        // the user to pick goods; with one line selected it reads 删除(1) and deletes only after the
        // alert is confirmed.
        cart.findViewById(R.id.cart_bar_edi_tv).performClick();
        AppHost.settle(100);
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        assertTrue(texts(cart).contains("请选择要删除的商品"));
        row(cart, "有机上海青").findViewById(R.id.item_cart_common_and_swap_checkbox_liner).performClick();
        assertEquals("删除(1)", ((TextView) cart.findViewById(R.id.btnGoSettle_cart)).getText().toString());
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil("1006 deleted", () -> !cartLine("1006").has("CommodityId"));
        // The remaining 1007 line keeps its amount.
        assertEquals(1, cartLine("1007").optInt("CommodityAmount"));
    }

    @Test
    public void checkoutNeedsALoginAVerifiedShopAndASelection() {
        UIMain main = startApp();
        // A line added locally before login shows in the cart, together with a prompt to log in so
        // the cart can sync.
        CartManager.getInstance().addCommodity("1001", 1, 1f, "", "");
        CartFour cart = openCart(main);
        assertTrue(texts(cart), texts(cart).contains("烟台红富士苹果") && texts(cart).contains("登录后可同步购物车中的商品"));
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        follow(cart, UILogin.class);
        // This number has no verified store, so checkout opens ReviewActivity with a toast instead
        // of the settlement.
        login("13800138001");
        // Clearing the cart's recorded started activities drops the earlier UILogin start before
        // the next tap.
        Shadows.shadowOf(cart).clearNextStartedActivities();
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        follow(cart, ReviewActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲，您还没有认证会员，无法下单"));
    }

    @Test
    public void checkoutOpensTheSettlementWithTheSelectedLines() {
        CartFour cart = cartOf(USER, "1001", "1", "1006", "2");
        // Only selected lines go to checkout: with 1006 unselected, the session order holds just
        // 1001.
        row(cart, "有机上海青").findViewById(R.id.item_cart_common_and_swap_checkbox_liner).performClick();
        AppHost.runUntil("unselected", () -> "0".equals(cartLine("1006").optString("Selected")));
        AppHost.settle(500);
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        follow(cart, SettlementActivity.class);
        EOrderInfo order = Session.getInstance().getOrderInfo();
        assertEquals(1, order.getCommoditys().size());
        assertEquals("1001", order.getCommoditys().get(0).getCommodityId());
    }

    @Test
    public void theRecommendedCouponRowOpensItsRulesAndChangesTheCartsCoupon() {
        CartFour cart = cartOf(USER, "1001", "2");
        // The coupon row first shows the recommended 50-minus-5 coupon and ¥0.00; after the
        // no-threshold 3 coupon is picked on the coupon page, it shows that coupon and ¥3.00.
        assertTrue(texts(cart), texts(cart).contains("满50减5元券") && texts(cart).contains("¥0.00"));
        // The coupon button opens the rules as a web page titled 优惠券详情, while the change link
        // opens the coupon list.
        cart.findViewById(R.id.item_cart_coupon_btn).performClick();
        assertEquals("优惠券详情", follow(cart, UIWebPage.class).getIntent().getStringExtra("PageTitle"));
        cart.findViewById(R.id.item_cart_coupon_change).performClick();
        CouponList4AllActivity coupons = follow(cart, CouponList4AllActivity.class);
        AppHost.settle(1000);
        near(coupons, "无门槛3元券", R.id.base_container).performClick();
        assertTrue(coupons.isFinishing());
        comeBack(cart);
        assertTrue(texts(cart), texts(cart).contains("无门槛3元券") && texts(cart).contains("¥3.00"));
    }

    @Test
    public void guessYouLikeAddsToTheCartAndAnEmptyCartLeadsHome() {
        CartFour cart = cartOf(USER);
        // The cart button on the guess-you-like item 柠檬苏打水 adds commodity 1020 with amount 1.
        near(cart, "柠檬苏打水", R.id.item_cart_guess_goods_cartbtn).performClick();
        waitAmount("1020", 1);
        assertTrue(texts(cart), texts(cart).contains("去结算(1)"));
        row(cart, "柠檬苏打水").findViewById(R.id.item_item_cart_delete).performClick();
        // Deleting the only line empties the cart, and its 去逛逛 button leads back to UIMain.
        AppHost.runUntil("empty", () -> texts(cart).contains("去逛逛"));
        find(cart, "去逛逛").performClick();
        follow(cart, UIMain.class);
    }

    @Test
    public void goodsAddedFromAListAndTheDetailLandInTheCart() {
        UIMain main = startApp();
        login(USER);
        UISearchResult list = open(UISearchResult.class, new Intent().putExtra("CommodityName", "菠菜"));
        AppHost.runUntil("results", () -> find(list, "精品菠菜") != null);
        // 1007 is added with a search result's button and 1006 from its detail page; both lines
        // then show in the cart opened from the main screen.
        near(list, "精品菠菜", R.id.good_list_item_add_to_cart_iv).performClick();
        waitAmount("1007", 1);
        UIGoodDetailsFour detail = open(UIGoodDetailsFour.class, new Intent().putExtra("CommodityId", "1006"));
        AppHost.runUntil("detail", () -> texts(detail).contains("有机上海青"));
        detail.findViewById(R.id.addToCart).performClick();
        waitAmount("1006", 1);
        CartFour cart = openCart(main);
        assertTrue(texts(cart), texts(cart).contains("精品菠菜") && texts(cart).contains("有机上海青"));
    }

    @Test
    public void aGiftPromotionGroupOpensItsGoodsAndGiftAndGoesToCheckout() {
        CartFour cart = cartOf(USER, "1014", "1", "1001", "1");
        // With one 1014 and one 1001 in the cart, the 88 gift rule is still 19.00 short.
        assertTrue(texts(cart), texts(cart).contains("满赠") && texts(cart).contains("满88元赠咸鸭蛋一盒，还差19.00元"));
        cart.findViewById(R.id.item_cart_promotion_group_promotion_linear).performClick();
        UICategoryFreebie picker = follow(cart, UICategoryFreebie.class);
        // Tapping the promotion opens its goods for rule r4, showing the same shortfall and the
        // cart's amount of 五常大米.
        assertEquals("r4", picker.getIntent().getStringExtra("CommodityRuleId"));
        AppHost.runUntil("the rule's goods", () -> texts(picker).contains("五常大米"));
        assertTrue(texts(picker), texts(picker).contains("满88.00元有赠品，还差19.00元"));
        assertEquals("1", ((TextView) near(picker, "五常大米", R.id.edtCount_cart_item)).getText().toString());
        // The plus is tapped in the cart, not in the picker. A second 五常大米 meets the rule, so the
        // text says it is met and the promotion button is hidden.
        near(cart, "五常大米", R.id.imgAdd_cart_item).performClick();
        waitAmount("1014", 2);
        assertTrue(texts(cart), texts(cart).contains("满88元赠咸鸭蛋一盒，已满足"));
        assertEquals(View.GONE, cart.findViewById(R.id.item_cart_promotion_group_promotion_btn).getVisibility());
        // Tapping the gift opens the detail of commodity 1009, and the settlement lists 1009 as
        // the order's first gift.
        cart.findViewById(R.id.item_cart_promotion_group_promotion_gift).performClick();
        assertEquals("1009", follow(cart, UIGoodDetailsFour.class).getIntent().getStringExtra("CommodityId"));
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        Activity settlement = follow(cart, SettlementActivity.class);
        AppHost.settle(1000);
        assertTrue(texts(settlement), texts(settlement).contains("共3件商品"));
        assertEquals("1009", Session.getInstance().getOrderInfo().getGifts().get(0).getCommodityId());
    }
}
