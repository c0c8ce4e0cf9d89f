/*
 * Checks the older pay-way screen against the session's order. The test logs in, adds product 1001
 * to the cart and lets SettlementNavigator prepare the cart order, so Session holds an order whose
 * first payment the screen can change. `payWays` starts the screen with an ESelzibPayment that
 * carries the given balance, and waits until the pay-way list shows.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ESelzibPayment;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.SettlementNavigator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.AppHost;
import host.ShopperTest;

/** The older payment-method screen, started by intent with the order's pay way (nothing in the app opens it). */
@Config(qualifiers = "h2000dp")
public class SettlementPayNewTest extends ShopperTest {

    private UISettlementPayNew payWays(String balance) {
        // The second constructor argument is the account balance the screen checks: "500" lets
        // prepaid pay be chosen, while "0" makes the screen refuse it.
        Intent intent = new Intent().putExtra("Payway",
                new ESelzibPayment("C9E73725-0B22-4B8D-BC53-1CD37E723F6A", balance, "67.80", "0", new ArrayList<>()));
        UISettlementPayNew page = open(UISettlementPayNew.class, intent);
        AppHost.runUntil("pay ways", () -> texts(page).contains("微信支付"));
        return page;
    }

    @Test
    public void aPayWayIsCheckedAgainstTheOrderAndTheBalanceNeedsMoney() {
        startApp();
        login(USER);
        CartManager.getInstance().addCommodity("1001", 2, 1f, "", "");
        new SettlementNavigator(org.robolectric.RuntimeEnvironment.getApplication()).prepareCartOrder();
        UISettlementPayNew page = payWays("500");
        tap(page.getWindow().getDecorView(), "微信支付");
        // Choosing an allowed pay way writes it into the session order and finishes the screen, so
        // the test waits on isFinishing.
        AppHost.runUntil("checked", page::isFinishing);
        assertEquals("A5E1FA5C-CD12-4FDD-8AEA-FB377C647A5F", Session.getInstance().getOrderInfo().getPayments().get(0).getPaymentId());
        UISettlementPayNew empty = payWays("0");
        tap(empty.getWindow().getDecorView(), "预存款支付");
        AppHost.runUntil("refused", () -> "你账户没有预存款，请选其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing());
        // After the refusal the screen stays open, and the first payment still holds the id set by
        // the earlier choice.
        assertEquals("A5E1FA5C-CD12-4FDD-8AEA-FB377C647A5F", Session.getInstance().getOrderInfo().getPayments().get(0).getPaymentId());
    }
}
