/*
 * Opens the swap-goods list from a cart through the row labelled 特惠换购 and checks its heading and
 * items. It adds the first item until the list refuses a third, then returns to the cart and reads
 * the promotion goods and the total from the session's cart.
 */
package com.norterix.udistributestore.app.cartfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EProduct;

import org.junit.Test;

import java.util.List;

import host.AppHost;
import host.ShopperTest;

/** The swap-goods list that a cart of 49 yuan or more offers, opened from the cart's swap row. */
public class SwapGoodListTest extends ShopperTest {

    @Test
    public void addsSwapGoodsUpToTheirLimit() {
        CartFour cart = cartOf(USER, "1001", "2");
        near(cart, "特惠换购", R.id.layout_gather_cart).performClick();
        UISwapGoodList swaps = follow(cart, UISwapGoodList.class);
        assertTrue(AppHost.visibleTexts(swaps).containsAll(List.of("满49元加价换购", "柠檬苏打水", "¥1.00 ¥4.00", "精品菠菜")));
        View add = swaps.findViewById(R.id.good_list_item_add_to_cart_iv);
        add.performClick();
        assertTrue(AppHost.visibleTexts(swaps).contains("添加购物车成功！"));
        add.performClick();
        // The second add reaches the limit of 2 and the third is refused with the limit message,
        // so the count stays 2 as checked below.
        add.performClick();
        assertTrue(AppHost.visibleTexts(swaps).contains("换购商品最多选择2件"));

        comeBack(cart);
        EProduct swap = Session.getInstance().getCart().getPromotionCommoditys().get(0);
        assertEquals("1020", swap.getCommodityId());
        assertEquals(2, swap.getCount());
        // The cart keeps its total as a string, so it is parsed and compared with a 0.001
        // tolerance.
        assertEquals(61.8, Double.parseDouble(Session.getInstance().getCart().getTotalPrice()), 0.001);
    }
}
