/*
 * Robolectric tests of checkout: reaching the settlement screen from the cart or from buy-now, its
 * checks on delivery time and invoice, the address sheet, and the payment sheet with its pay ways,
 * balance and pay password. Most tests build a settlement with the inherited settlementOf, choose
 * a slot with pickDate, submit to get the payment sheet, confirm, and then read back the order the
 * server recorded through lastOrder. The sheet and the date picker are dialog fragments, found by
 * walking the fragment tree, while confirmation prompts are read as the latest plain dialog.
 * paymentSheet stores the settlement in a field, so started() works only after paymentSheet has
 * run in the same test.
 */
package com.norterix.udistributestore.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIOrderSuccee;
import com.norterix.udistributestore.app.UIPhoneVerification;
import com.norterix.udistributestore.app.UISetmtProductList;
import com.norterix.udistributestore.app.UISettlementAddressNewEdit;
import com.norterix.udistributestore.app.UIWebPay;
import com.norterix.udistributestore.app.activity.OrderCommodityListActivity;
import com.norterix.udistributestore.app.activity.SettlementActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.cartfour.UISwapGoodList;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.ShopperTest;

@Config(qualifiers = "h2000dp")
public class SettlementTest extends ShopperTest {

    /** Picks the delivery slot at this index on the date picker. */
    private static void pickDate(Activity settlement, int index) {
        // Index 0 is the first slot on the picker; the first test expects index 1 to show
        // 14:00-18:00. The settle after confirming lets the page update before it is read.
        settlement.findViewById(R.id.settlement_date_layout).performClick();
        AppHost.settle(100);
        View picker = dialog(settlement);
        first(picker, NumberPicker.class).setValue(index);
        tap(picker, "确定");
        AppHost.settle(1000);
    }

    /** The window of the dialog fragment open on the activity or its fragments (the sheet, or the picker). */
    private static View dialog(Activity a) {
        // Walks the fragment tree breadth first: poll takes fragments from the head while children
        // join the tail, so top-level fragments are checked before nested ones. The first
        // DialogFragment that has a live dialog wins, and a DialogFragment without one is searched
        // into like any other fragment. If nothing is found, the AssertionError fails the test.
        Deque<Fragment> fragments = new ArrayDeque<>(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        while (!fragments.isEmpty()) {
            Fragment f = fragments.poll();
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
            fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no dialog");
    }

    /** Submits the settlement and returns the payment sheet it opens. */
    private static View submit(Activity settlement) {
        settlement.findViewById(R.id.btnOK_settlement).performClick();
        AppHost.settle(1500);
        return dialog(settlement);
    }

    /** The order just placed, as the success screen the sheet opens names it. */
    private JSONObject lastOrder() {
        // The success screen's intent is read from the application's shadow with peek, which
        // leaves it queued, so a later getNextStartedActivity can still take it, as the web-bank
        // test does.
        AppHost.runUntil("an order", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(UIOrderSuccee.class.getName(), next.getComponent().getClassName());
        return order(next.getStringExtra("OrderId"));
    }

    @Test
    public void anOrderIsConfirmedAndPlacedFromTheCart() throws Exception {
        // A settlement of 1001 x 2 must show the default consignee, two items and ¥67.80.
        Activity settlement = settlementOf(USER, "1001", "2");
        String shown = texts(settlement);
        assertTrue(shown, shown.contains("张三") && shown.contains("共2件商品") && shown.contains("¥67.80"));
        pickDate(settlement, 1);
        assertTrue(texts(settlement), texts(settlement).contains("14:00-18:00"));
        ((EditText) settlement.findViewById(R.id.settlement_remark_edit)).setText("放门口");
        // The switch turns the invoice on, which makes the title and taxpayer fields count on
        // submit.
        settlement.findViewById(R.id.settlement_switch_btn).performClick();
        ((EditText) settlement.findViewById(R.id.settlement_invoice_rise_edit)).setText("某某商贸公司");
        ((EditText) settlement.findViewById(R.id.settlement_taxpayer_number_edit)).setText("91440101MA59ABCD12");
        View sheet = submit(settlement);
        tap(sheet, "确认支付");
        JSONObject order = lastOrder();
        assertEquals("1", order.getString("State"));
        assertEquals("放门口", order.getString("WebRemark"));
        assertTrue(order.getString("DeliveryDate").endsWith("14:00-18:00"));
        assertEquals("某某商贸公司", order.getJSONObject("Invoice").getString("InvoiceTitle"));
        // A placed order must finish the settlement and leave the user's cart on the server empty.
        assertTrue(settlement.isFinishing());
        assertEquals(0, server.user(USER).getJSONArray("Cart").length());
    }

    @Test
    public void aSwapLineIsSettledListedWithTheAmountsAndOrderedAtTheCartsTotal() throws Exception {
        // The cart holds 1001 x 2 and 1007 x 3 before the swap good is added from the offer list.
        CartFour cart = cartOf(USER, "1001", "2", "1007", "3");
        near(cart, "特惠换购", R.id.layout_gather_cart).performClick();
        follow(cart, UISwapGoodList.class).findViewById(R.id.good_list_item_add_to_cart_iv).performClick();
        comeBack(cart);
        assertTrue(texts(cart), texts(cart).contains("¥78.20"));
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        Activity settlement = follow(cart, SettlementActivity.class);
        AppHost.settle(1000);
        // The cart shows ¥78.20 with the swap line while the settlement shows ¥86.20, 8.00 more;
        // the placed order's TotalPrice must still be 78.20, the cart's total.
        assertTrue(texts(settlement), texts(settlement).contains("¥86.20"));
        // The list screen is opened with an empty intent yet must list both quantities and the
        // swap good, so its lines come from state outside the intent.
        String listed = texts(open(UISetmtProductList.class, new Intent()));
        assertTrue(listed, listed.contains("x 2") && listed.contains("x 3") && listed.contains("柠檬苏打水"));
        pickDate(settlement, 0);
        tap(submit(settlement), "确认支付");
        JSONObject order = lastOrder();
        assertEquals(78.2, order.getDouble("TotalPrice"), 0.001);
        assertTrue(order.getString("Lines"), order.getString("Lines").contains("\"CommodityId\":\"1020\""));
    }

    @Test
    public void submittingChecksTheInvoiceAndTheDeliveryTime() {
        Activity settlement = settlementOf(USER, "1006", "1");
        // Submitting reports one problem at a time in a fixed order: delivery time, invoice title,
        // taxpayer number, then its validity. Each fix brings up the next message, and the
        // seven-character number is rejected as invalid.
        settlement.findViewById(R.id.btnOK_settlement).performClick();
        assertTrue(texts(settlement).contains("请选择配送时间"));
        settlement.findViewById(R.id.settlement_switch_btn).performClick();
        assertEquals(View.VISIBLE, settlement.findViewById(R.id.settlement_invoice_content_layout).getVisibility());
        settlement.findViewById(R.id.btnOK_settlement).performClick();
        assertTrue(texts(settlement).contains("请输入发票抬头"));
        ((EditText) settlement.findViewById(R.id.settlement_invoice_rise_edit)).setText("某某商贸公司");
        settlement.findViewById(R.id.btnOK_settlement).performClick();
        assertTrue(texts(settlement).contains("请输入纳税人识别号"));
        ((EditText) settlement.findViewById(R.id.settlement_taxpayer_number_edit)).setText("9144010");
        settlement.findViewById(R.id.btnOK_settlement).performClick();
        assertTrue(texts(settlement).contains("请输入有效的纳税人识别号"));
    }

    @Test
    public void aRecreatedSettlementShowsOnePage() {
        Activity settlement = settlementOf(USER, "1006", "1");
        // After recreate, exactly one SettlementFragment may be present; a second fragment added
        // on top of the restored one would fail the count.
        SettlementActivity again = Robolectric.buildActivity(SettlementActivity.class, settlement.getIntent()).setup().recreate().get();
        AppHost.settle(1000);
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SettlementFragment).count());
    }

    @Test
    public void buyNowLoadsTheSettlementAndListsItsGoods() {
        startApp();
        login(USER);
        UIGoodDetailsFour detail = open(UIGoodDetailsFour.class, new Intent().putExtra("CommodityId", "1006"));
        AppHost.runUntil("detail", () -> texts(detail).contains("有机上海青"));
        detail.findViewById(R.id.imgAdd_cart_item).performClick();
        // With the extra tap on imgAdd_cart_item before buy now, the settlement must show two
        // items for ¥13.00.
        detail.findViewById(R.id.buyRightNow).performClick();
        Activity settlement = follow(detail, SettlementActivity.class);
        AppHost.settle(1000);
        assertTrue(texts(settlement), texts(settlement).contains("共2件商品") && texts(settlement).contains("¥13.00"));
        settlement.findViewById(R.id.settlement_product_layout).performClick();
        Activity goods = follow(settlement, OrderCommodityListActivity.class);
        assertTrue(texts(goods), texts(goods).contains("有机上海青"));
    }

    @Test
    public void theAddressSheetAddsAnAddressAndSwitchesTheConsignee() throws Exception {
        Activity settlement = settlementOf(USER, "1006", "1");
        settlement.findViewById(R.id.layAddress_settlement).performClick();
        AppHost.settle(1000);
        tap(dialog(settlement), "新增收货地址");
        UISettlementAddressNewEdit editor = follow(settlement, UISettlementAddressNewEdit.class);
        ((EditText) editor.findViewById(R.id.edtConsignee_orderaddress_newedit)).setText("李四");
        ((EditText) editor.findViewById(R.id.edtMobile_orderaddress_newedit)).setText("13900139000");
        ((EditText) editor.findViewById(R.id.edtRoad_orderaddress_newedit)).setText("天河路2号");
        editor.findViewById(R.id.btn_setment_compy).performClick();
        editor.findViewById(R.id.v_layout_ring).performClick();
        Intent region = Shadows.shadowOf(editor).getNextStartedActivity();
        // Stands in for the region picker: its result returns the region codes and names as a
        // RESULT_OK intent.
        Shadows.shadowOf(editor).receiveResult(region, Activity.RESULT_OK, new Intent()
                .putExtra("SELECTED_LOCATION", new String[] {"44", "4401", "440106"})
                .putExtra("SELECTED_LOCATION_NAMES", "广东省 广州市 天河区"));
        editor.findViewById(R.id.btnOK_orderaddress_newedit).performClick();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to wait for the saved
        // prompt rather than the saving spinner.
        AppHost.runUntil("saved", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertTrue(editor.isFinishing());
        // Robolectric does not route the editor's result to the settlement on its own;
        // receiveResult delivers it under the intent that started the editor.
        Shadows.shadowOf(settlement).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
        AppHost.settle(1500);
        // The new consignee and the company mark chosen in the editor must now head the
        // settlement.
        assertTrue(texts(settlement), texts(settlement).contains("李四") && texts(settlement).contains("公司"));
        settlement.findViewById(R.id.layAddress_settlement).performClick();
        AppHost.settle(1000);
        // Picking the earlier consignee in the address sheet must switch the page back to that
        // consignee.
        tap(dialog(settlement), "张三");
        AppHost.settle(1500);
        assertTrue(texts(settlement), texts(settlement).contains("张三") && !texts(settlement).contains("李四"));
    }

    /** The settlement that the payment sheet below belongs to. */
    private Activity settlement;

    /** The payment sheet of a settlement of 1001 x 2 (67.80 with freight) with its slot chosen. */
    private View paymentSheet(String user) {
        // Replaces the settlement field each call, so started() and the abandon test read the
        // settlement of the latest sheet.
        settlement = settlementOf(user, "1001", "2");
        pickDate(settlement, 0);
        return submit(settlement);
    }

    /** Picks a pay way on the sheet's page of its group and confirms: the order placed. */
    private JSONObject payWith(String group, String way) {
        View sheet = paymentSheet(USER);
        // The group is tapped first to show that group's page of pay ways; the way must still be
        // on the sheet after the settle before confirming.
        tap(sheet, group);
        AppHost.settle(300);
        tap(sheet, way);
        AppHost.settle(1000);
        assertTrue(find(sheet, way) != null);
        tap(sheet, "确认支付");
        return lastOrder();
    }

    /** The sheet with the balance switched on and confirmed (the pay password is asked next). */
    private View payFromBalance(String user) {
        View sheet = paymentSheet(user);
        // The balance switch is found by its off label; tapping it turns the balance on before
        // confirming.
        tap(sheet, "关");
        AppHost.settle(1000);
        tap(sheet, "确认支付");
        AppHost.settle(1000);
        return sheet;
    }

    private static void type(View sheet, String digits) {
        // Each digit is tapped as a keypad key found by its text, with one settle after the whole
        // password.
        for (char c : digits.toCharArray()) {
            tap(sheet, String.valueOf(c));
        }
        AppHost.settle(1000);
    }

    private static View dialogWindow() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private String started() {
        // Consumes the next activity started from the settlement and returns its class name.
        return Shadows.shadowOf(settlement).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cashOnDeliveryPlacesAnOrderAwaitingDelivery() throws Exception {
        JSONObject order = payWith("货到付款", "POS刷卡");
        // Cash on delivery must give State "2" and Offline "1", whereas the online ways in the
        // other tests give State "1".
        assertEquals("2", order.getString("State"));
        assertEquals("1", order.getString("Offline"));
        assertEquals("货到付款", order.getString("PaymentName"));
    }

    @Test
    public void anOnlinePayWayIsChosenForTheOrder() throws Exception {
        JSONObject order = payWith("在线支付", "微信支付");
        assertEquals("1", order.getString("State"));
        assertEquals("A5E1FA5C-CD12-4FDD-8AEA-FB377C647A5F", order.getString("PaymentId"));
    }

    @Test
    public void aWebBankPayWayOpensItsPayPageOnceOrdered() throws Exception {
        JSONObject order = payWith("在线支付", "建设银行网页支付");
        // Opens the success screen from the intent lastOrder left queued; it must then start
        // UIWebPay with a PayUrl ending in this order's id.
        UIOrderSuccee pay = open(UIOrderSuccee.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.runUntil("the bank page", () -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(UIWebPay.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("PayUrl").endsWith("/pay/" + order.getString("OrderId")));
    }

    @Test
    public void theBalancePaysWithThePayPasswordTypedOnTheKeypad() throws Exception {
        View sheet = payFromBalance(USER);
        // A wrong first try leaves four tries and counts one error on the server.
        type(sheet, "111111");
        assertTrue(find(dialogWindow(), "支付密码错误，您还可以输入4次") != null);
        assertEquals(1, server.user(USER).getInt("PayPwdErrors"));
        tap(dialogWindow(), "重新输入");
        type(sheet, "123456");
        JSONObject order = lastOrder();
        assertEquals("2", order.getString("State"));
        assertEquals(67.8, order.getDouble("BalancePaid"), 0.001);
        // The full 67.80 is paid from the balance, and 432.20 must remain, which is 500.00 less
        // 67.80.
        assertEquals(432.2, server.user(USER).getDouble("Balance"), 0.001);
    }

    @Test
    public void fiveWrongPayPasswordsLockItAndOfferAReset() throws Exception {
        View sheet = payFromBalance(USER);
        // Four wrong tries count down the remaining attempts: i = 4 shows 4 left after the first,
        // down to i = 1 after the fourth.
        for (int i = 4; i > 0; i--) {
            type(sheet, "111111");
            assertTrue(find(dialogWindow(), "支付密码错误，您还可以输入" + i + "次") != null);
            tap(dialogWindow(), "重新输入");
        }
        // The fifth wrong try offers a reset, which leads to phone verification, and no order may
        // have been placed.
        type(sheet, "111111");
        tap(dialogWindow(), "重置密码");
        assertEquals(UIPhoneVerification.class.getName(), started());
        assertTrue(server.orders(USER).isEmpty());
    }

    @Test
    public void withoutAPayPasswordTheBalanceAsksToSetOneFirst() {
        // This user has no pay password, so turning on the balance must ask them to set one first.
        payFromBalance("13800138002");
        assertTrue(find(dialogWindow(), "您还未设置支付密码，为了您账户安全，快去设置支付密码吧~") != null);
        tap(dialogWindow(), "去设置");
        assertEquals(UIPhoneVerification.class.getName(), started());
    }

    @Test
    public void abandoningTheSheetAsksFirst() throws Exception {
        View sheet = paymentSheet(USER);
        // The first close asks first and the keep answer returns to the sheet; the second close
        // with the give-up answer removes the guide fragment without placing an order.
        tap(sheet, "关闭");
        assertTrue(find(dialogWindow(), "真的不要了么？") != null);
        tap(dialogWindow(), "要要要");
        assertTrue(find(sheet, "确认支付") != null);
        tap(sheet, "关闭");
        tap(dialogWindow(), "忍痛放弃");
        AppHost.settle(1000);
        assertEquals(null, ((FragmentActivity) settlement).getSupportFragmentManager().findFragmentByTag("guide"));
        assertTrue(server.orders(USER).isEmpty());
    }
}
