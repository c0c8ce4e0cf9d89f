package com.norterix.udistributestore.app.cartfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.EProduct;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import host.AppHost;
import host.AppTest;

/** The swap-goods list a cart of 49 yuan or more offers, opened with the intent the cart's swap row builds. */
public class SwapGoodListTest extends AppTest {

    /** The cart screen's refresh, as the app runs it on resume (its rows are not drawn: only the server's cart is wanted). */
    private static ECart refreshedCart() {
        ECart before = Session.getInstance().getCart();
        Robolectric.buildActivity(CartFour.class).create().start().resume();
        AppHost.runUntil("the cart", () -> Session.getInstance().getCart() != before);
        return Session.getInstance().getCart();
    }

    @Test
    public void addsSwapGoodsUpToTheirLimit() {
        Intent intent = new Intent(startApp(), UIGoodDetailsFour.class).putExtra("CommodityId", "1001").putExtra("referrerCode", 3);
        UIGoodDetailsFour detail = Robolectric.buildActivity(UIGoodDetailsFour.class, intent).setup().get();
        AppHost.runUntil("the goods", () -> AppHost.visibleTexts(detail).contains("更多推荐"));
        detail.findViewById(R.id.imgAdd_cart_item).performClick();
        detail.findViewById(R.id.addToCart).performClick();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ActivityGroup", refreshedCart().getActivityGroups().get(0));
        UISwapGoodList swaps = Robolectric.buildActivity(UISwapGoodList.class,
                new Intent(detail, UISwapGoodList.class).putExtras(bundle)).setup().get();
        assertTrue(AppHost.visibleTexts(swaps).containsAll(List.of("满49元加价换购", "柠檬苏打水", "¥1.00 ¥4.00", "精品菠菜")));
        View add = swaps.findViewById(R.id.good_list_item_add_to_cart_iv);
        add.performClick();
        assertTrue(AppHost.visibleTexts(swaps).contains("添加购物车成功！"));
        add.performClick();
        add.performClick();
        assertTrue(AppHost.visibleTexts(swaps).contains("换购商品最多选择2件"));

        EProduct swap = refreshedCart().getPromotionCommoditys().get(0);
        assertEquals("1020", swap.getCommodityId());
        assertEquals(2, swap.getCount());
        assertEquals(61.8, Double.parseDouble(Session.getInstance().getCart().getTotalPrice()), 0.001);
    }
}
