/*
 * Tests the pickers that fill a promotion or a free-shipping gap. Each test opens its screen,
 * waits until AppHost reports a known text, taps add buttons on list rows, and checks the
 * remaining-amount hint, the total and finally the cart count that CartManager holds.
 * openPromotion reaches UICategoryFreebie from a goods detail screen by tapping one of its
 * promotion tags. The free-shipping test starts UIGather directly with the missing amount.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.utils.CartManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;
import host.AppTest;

/** Picking goods for a spend-and-save promotion and for free shipping. */
public class GoodsPickersTest extends AppTest {

    /**
     * i is the row's position among the list's laid-out children, not its adapter position.
     */
    private static View row(ListView list, int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    /** The promotion picker the goods detail opens from its n-th promotion tag. */
    private UICategoryFreebie openPromotion(String goods, int tag) {
        Intent intent = new Intent(startApp(), UIGoodDetailsFour.class).putExtra("CommodityId", goods).putExtra("referrerCode", 3);
        UIGoodDetailsFour detail = Robolectric.buildActivity(UIGoodDetailsFour.class, intent).setup().get();
        // The tag is tapped only once the detail shows its promotion text; tag is the index of the
        // child clicked in preference_module.
        AppHost.runUntil("the goods", () -> AppHost.visibleTexts(detail).contains("满99减10"));
        ((ViewGroup) detail.findViewById(R.id.preference_module)).getChildAt(tag).performClick();
        return follow(detail, UICategoryFreebie.class);
    }

    @Test
    public void picksGoodsForAGiftPromotion() {
        UICategoryFreebie picker = openPromotion("1014", 1);
        AppHost.runUntil("the promotion goods", () -> AppHost.visibleTexts(picker).contains("五常大米"));
        assertTrue(AppHost.visibleTexts(picker).containsAll(List.of("满88.00元有赠品，还差88.00元", "咸鸭蛋", "￥18.80")));
        ListView list = picker.findViewById(R.id.cate_free_listview);
        row(list, 0, R.id.imgAdd_cart_item).performClick();
        // One add of the first row's goods covers 69.00 of the 88.00, leaving 19.00; a second add
        // passes the threshold.
        assertTrue(AppHost.visibleTexts(picker).contains("满88.00元有赠品，还差19.00元"));
        row(list, 0, R.id.imgAdd_cart_item).performClick();
        assertTrue(AppHost.visibleTexts(picker).contains("满88.00元有赠品，已满足条件"));
    }

    @Test
    public void picksGoodsForASpendAndSavePromotion() {
        UICategoryFreebie picker = openPromotion("1001", 0);
        AppHost.runUntil("the promotion goods", () -> AppHost.visibleTexts(picker).contains("砀山酥梨"));
        assertTrue(AppHost.visibleTexts(picker).contains("满99.00元减10.00元，还差99.00元"));
        picker.findViewById(R.id.cate_free_add).performClick();
        assertEquals("请选商品", ShadowToast.getTextOfLatestToast());

        ListView list = picker.findViewById(R.id.cate_free_listview);
        row(list, 0, R.id.imgAdd_cart_item).performClick();
        row(list, 0, R.id.imgAdd_cart_item).performClick();
        // Two adds at 29.90 make 59.80, and 99.00 minus 59.80 leaves the 39.20 shown.
        assertTrue(AppHost.visibleTexts(picker).containsAll(List.of("满99.00元减10.00元，还差39.20元", "当前已选2件商品：", "¥ 59.80")));
        picker.findViewById(R.id.cate_free_add).performClick();
        assertTrue(AppHost.visibleTexts(picker).contains("商品已加入购物车"));
        assertTrue(picker.isFinishing());
        // The picker finishes, and the cart then holds exactly the two chosen items.
        assertEquals("2", CartManager.getInstance().getTotalQuantityText());
    }

    @Test
    public void addsGoodsToReachFreeShipping() {
        // The Gather extra is the amount still missing for free shipping, shown as 30.00 on
        // arrival.
        Intent intent = new Intent(startApp(), UIGather.class).putExtra("Gather", "30.00");
        UIGather gather = Robolectric.buildActivity(UIGather.class, intent).setup().get();
        AppHost.runUntil("the goods", () -> AppHost.visibleTexts(gather).contains("农家土鸡蛋"));
        assertTrue(AppHost.visibleTexts(gather).contains("还差30.00元免邮费"));
        gather.findViewById(R.id.gather_add).performClick();
        assertEquals("请选商品", ShadowToast.getTextOfLatestToast());

        // The first row's count text is blanked before its check box is tapped, yet the hint still
        // moves off 30.00.
        ListView list = gather.findViewById(R.id.gather_listview);
        ((TextView) row(list, 0, R.id.gather_item_txtcount)).setText("");
        row(list, 0, R.id.gather_item_cbk).performClick();
        assertFalse(AppHost.visibleTexts(gather).contains("还差30.00元免邮费"));
        row(list, 0, R.id.gather_item_cbk).performClick();
        row(list, 1, R.id.gather_item_cbk).performClick();
        // With only the second row checked, 2.00 remains, so that row's goods come to 28.00.
        assertTrue(AppHost.visibleTexts(gather).contains("还差2.00元免邮费"));
        for (int i = 0; i < 5; i++) {
            row(list, 1, R.id.gather_item_add).performClick();
        }
        // Taps past the five-item limit raise an alert; at five items the total is 140.00 (5 ×
        // 28.00) and free shipping is reached.
        assertEquals("该商品最多购买5件", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AppHost.visibleTexts(gather).containsAll(List.of("您已免邮费", "¥ 140.00")));
        gather.findViewById(R.id.gather_add).performClick();
        AppHost.runUntil("the add", gather::isFinishing);
        assertEquals("5", CartManager.getInstance().getTotalQuantityText());
    }
}
