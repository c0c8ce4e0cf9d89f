/*
 * Tests the delivery address list, opened from the account tab once the seeded address shows.
 * `row` reaches a view inside one ListView child, and `saved` reads the user's Addresses array
 * from the fake server. The tests add an address with the region picker and make it the default,
 * delete one after two dialogs, edit one, and check the form's rules in the order the form applies
 * them.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norterix.udistributestore.app.activity.MyAccountActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import host.AppHost;

public class UISettlementAddressTest extends AccountTest {

    private UISettlementAddress addresses() throws Exception {
        storedLogin();
        MyAccountActivity tab = accountTab();
        UISettlementAddress list = open(tab.findViewById(R.id.account_receiving_layout), UISettlementAddress.class);
        AppHost.runUntil("the list", () -> AppHost.visibleTexts(list).contains("张三"));
        return list;
    }

    private static View row(UISettlementAddress list, int position, int id) {
        // getChildAt counts only the rows on screen, so a position matches the adapter position
        // only while the list is scrolled to the top.
        return ((ListView) list.findViewById(R.id.list_ordersettle_address)).getChildAt(position).findViewById(id);
    }

    private JSONArray saved() {
        // optJSONArray returns null when the key is missing, so the calls that use this expect the
        // user to already have the array.
        return user().optJSONArray("Addresses");
    }

    private void fill(UISettlementAddressNewEdit edit, String name, String mobile, String road) {
        type(edit, R.id.edtConsignee_orderaddress_newedit, name);
        type(edit, R.id.edtMobile_orderaddress_newedit, mobile);
        type(edit, R.id.edtRoad_orderaddress_newedit, road);
        tap(edit, R.id.btnOK_orderaddress_newedit);
    }

    @Test
    public void addsAnAddressWithTheRegionPickerAndMakesItTheDefault() throws Exception {
        UISettlementAddress list = addresses();
        UISettlementAddressNewEdit edit = open(list.findViewById(R.id.addaddr_button), UISettlementAddressNewEdit.class);
        UILocationSelector selector = open(edit.findViewById(R.id.v_layout_ring), UILocationSelector.class);
        // Picking a district in the selector and returning delivers the chosen region back to the
        // edit screen.
        pick(selector, "越秀区");
        returnTo(edit, selector);
        // The screen shows province, city and district separated by spaces, while the stored
        // FullAddress joins them with no spaces and adds the road.
        assertEquals("广东省 广州市 越秀区", text(edit, R.id.setmnt_txt_ring));
        // A road made only of a space counts as not filled in.
        fill(edit, "李四", "13900139000", " ");
        assertSaid(edit, "你没有填写详细地址");
        fill(edit, "李四", "13900139000", "中山五路2号");
        tapDialog("确定");
        returnTo(list, edit);
        AppHost.runUntil("the new address", () -> AppHost.visibleTexts(list).contains("李四"));
        // The new address is added after the seeded one, at index 1.
        JSONObject added = saved().getJSONObject(1);
        assertEquals("广东省广州市越秀区中山五路2号", added.getString("FullAddress"));
        tap(row(list, 1, R.id.defualt_address_ticker));
        // IsDefault is stored as the string "1", which is why optString is compared here.
        AppHost.runUntil("the default", () -> "1".equals(saved().optJSONObject(1).optString("IsDefault")));
        assertTrue(AppHost.visibleTexts(list).contains("默认地址"));
    }

    @Test
    public void deletesAnAddressAfterConfirmation() throws Exception {
        UISettlementAddress list = addresses();
        tap(row(list, 0, R.id.address_delete));
        assertTrue(shows(list, "确定要删除该地址吗？"));
        tapDialog("确定");
        assertSaid(list, "删除成功");
        // The success message comes in a dialog that also needs confirming before the list reloads
        // and shows the empty hint.
        tapDialog("确定");
        AppHost.runUntil("the empty hint", () -> list.findViewById(R.id.noaddrhint_part).isShown());
        assertEquals(0, saved().length());
    }

    @Test
    public void editsAnAddress() throws Exception {
        UISettlementAddress list = addresses();
        UISettlementAddressNewEdit edit = open(row(list, 0, R.id.btnedit_orderaddress), UISettlementAddressNewEdit.class);
        assertTrue(AppHost.visibleTexts(edit).contains("体育西路1号"));
        // The tap on btn_setment_compy is what the ConsigneeType of "1" checks below.
        tap(edit, R.id.btn_setment_compy);
        fill(edit, "张三丰", "13800138000", "体育西路9号");
        tapDialog("确定");
        JSONObject changed = saved().getJSONObject(0);
        assertEquals("张三丰", changed.getString("ConsigneeName"));
        assertEquals("广东省广州市天河区体育西路9号", changed.getString("FullAddress"));
        assertEquals("1", changed.getString("ConsigneeType"));
        // Saving an edit finishes the screen with RESULT_OK, so the list knows to reload.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
    }

    @Test
    public void addressFieldRules() throws Exception {
        UISettlementAddress list = addresses();
        UISettlementAddressNewEdit edit = open(list.findViewById(R.id.addaddr_button), UISettlementAddressNewEdit.class);
        fill(edit, "", "13900139000", "中山五路2号");
        assertSaid(edit, "你没有填写收货人");
        fill(edit, "李四", "", "中山五路2号");
        assertSaid(edit, "你没有填写手机号码");
        // Ten digits fail the mobile format check.
        fill(edit, "李四", "1390013900", "中山五路2号");
        assertSaid(edit, "手机格式有误，请重新输入");
        fill(edit, "李四", "13900139000", "中山五路2号");
        // The region is checked last; this new form never had one picked.
        assertSaid(edit, "请选择区域");
        // Every attempt was refused, so only the seeded address is stored.
        assertEquals(1, saved().length());
    }
}
