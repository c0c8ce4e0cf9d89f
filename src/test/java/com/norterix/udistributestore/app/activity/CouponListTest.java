/*
 * Drives the coupon list screen for a logged-in shopper in two modes. Mode 0 is the user's own
 * coupons, sorted into state tabs. Page type 2 is the order-placing page opened after a
 * settlement, where a tapped or typed coupon is written into the session order and the screen
 * finishes with RESULT_OK. placeOrderCoupons builds that second mode from cart lines given as
 * id/amount pairs, and orderInfo reads the shared Session order that each order-mode test checks.
 * Cart amounts are chosen so that some coupons fit the order and others do not.
 */
package com.norterix.udistributestore.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICategoryFreebie;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.dialog.CouponPromotionDialog;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EOrderInfo;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.ShopperTest;

/**
 * Every test here runs on a 2000dp-tall screen configuration.
 */
@Config(qualifiers = "h2000dp")
public class CouponListTest extends ShopperTest {

    @Test
    public void myCouponsAreListedByState() {
        UIMain main = startApp();
        login(USER);
        // Mode 0 lists the user's own coupons; the first tab shows the 50-minus-5 and no-threshold
        // 3 coupons, while the 30-minus-3 coupon appears only after switching to the expired tab.
        CouponList4AllActivity.launch(main, 0);
        CouponList4AllActivity list = follow(main, CouponList4AllActivity.class);
        AppHost.settle(1000);
        String shown = texts(list);
        assertTrue(shown, shown.contains("满50减5元券") && shown.contains("无门槛3元券") && !shown.contains("满30减3元券"));
        list.findViewById(R.id.coupon_expired).performClick();
        AppHost.settle(1000);
        assertTrue(texts(list), texts(list).contains("满30减3元券"));
    }

    /** The order being placed from a cart of these lines, and the coupon page it opens (page type 2). */
    private CouponList4AllActivity placeOrderCoupons(String... idAmounts) {
        // The settlement for these lines is opened before the coupon page; the later checks read
        // the chosen coupon back from the session order.
        Activity settlement = settlementOf(USER, idAmounts);
        Intent page = new Intent().putExtra("COUPON_PAGE_TYPE", 2);
        CouponList4AllActivity coupons = open(CouponList4AllActivity.class, page);
        AppHost.settle(1000);
        return coupons;
    }

    private static EOrderInfo orderInfo() {
        return Session.getInstance().getOrderInfo();
    }

    @Test
    public void aUsableCouponIsPickedForTheOrderOrNoneIsUsed() {
        CouponList4AllActivity coupons = placeOrderCoupons("1001", "2");
        // Two of 1001 make an order that either usable coupon fits; tapping the card of the
        // no-threshold 3 coupon picks it and closes the page at once.
        near(coupons, "无门槛3元券", R.id.base_container).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(coupons).getResultCode());
        assertEquals("WMK-3", orderInfo().getCoupon().getCouponCode());
        // "0" here and "1" after the cancel below are the two values the page writes into the
        // not-using-a-coupon flag.
        assertEquals("0", orderInfo().getIsNotUserCoupon());
        // Reopening with the same intent gives the same order-mode page; bottom_cancel then clears
        // the earlier pick, sets the flag and still returns RESULT_OK.
        CouponList4AllActivity again = open(CouponList4AllActivity.class, coupons.getIntent());
        again.findViewById(R.id.bottom_cancel).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(again).getResultCode());
        assertEquals("1", orderInfo().getIsNotUserCoupon());
        assertEquals(null, orderInfo().getCoupon());
    }

    @Test
    public void aTypedCouponCodeIsCheckedAgainstTheOrder() {
        // A single 1001 keeps the order below 50, so the typed 50-minus-5 code is refused in a
        // dialog while the no-threshold code is accepted.
        CouponList4AllActivity coupons = placeOrderCoupons("1001", "1");
        coupons.findViewById(R.id.bottom_input).performClick();
        // Submit stays disabled until a code has been typed.
        assertFalse(coupons.findViewById(R.id.input_submit).isEnabled());
        EditText code = coupons.findViewById(R.id.input_code);
        code.setText("MJ50-5");
        coupons.findViewById(R.id.input_submit).performClick();
        AppHost.runUntil("the check", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该优惠券不满足使用条件") != null);
        // A refused code leaves the page open for another try.
        assertFalse(coupons.isFinishing());
        code.setText("WMK-3");
        coupons.findViewById(R.id.input_submit).performClick();
        AppHost.runUntil("accepted", coupons::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(coupons).getResultCode());
        assertEquals("WMK-3", orderInfo().getCoupon().getCouponCode());
    }

    @Test
    public void anUnusableCouponShowsTheGoodsItFits() {
        // Two of 1006 leave the fruit 100-minus-15 coupon unusable; the tab behind coupon_used
        // shows it with 100.00 still missing.
        CouponList4AllActivity coupons = placeOrderCoupons("1006", "2");
        coupons.findViewById(R.id.coupon_used).performClick();
        AppHost.settle(1000);
        assertTrue(texts(coupons), texts(coupons).contains("还差100.00元可用"));
        // The differs control on that coupon opens a dialog listing goods it applies to, and that
        // dialog's confirm button starts the category page with categoryID c1.
        near(coupons, "水果满100减15元券", R.id.differs).performClick();
        AppHost.runUntil("goods", () -> ShadowDialog.getLatestDialog() instanceof CouponPromotionDialog);
        Dialog goods = ShadowDialog.getLatestDialog();
        AppHost.settle(300);
        assertTrue(find(goods.getWindow().getDecorView(), "烟台红富士苹果") != null);
        goods.findViewById(R.id.confirm).performClick();
        Intent freebie = Shadows.shadowOf(coupons).getNextStartedActivity();
        assertEquals(UICategoryFreebie.class.getName(), freebie.getComponent().getClassName());
        assertEquals("c1", freebie.getStringExtra("categoryID"));
    }
}
