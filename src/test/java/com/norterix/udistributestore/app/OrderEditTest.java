/*
 * Edits an order through UIOrderEdit against the test server. open() logs in, starts the screen
 * the way order details does with IS_FROM_SETTLEMENT set to false, and waits until the consignee
 * field is filled from the server. One test changes every field and reads the saved order back
 * from the server. The other walks through the validation messages in the order they are checked,
 * then leaves without saving.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import host.AppHost;

@Config(qualifiers = "h1200dp")
public class OrderEditTest extends OrderTest {

    /** The edit screen as the order's detail screen opens it, loaded. */
    private UIOrderEdit open(String orderId) {
        UIMain main = logIn();
        UIOrderEdit edit = Robolectric.buildActivity(UIOrderEdit.class, new Intent(main, UIOrderEdit.class)
                .putExtra("OrderId", orderId).putExtra("IS_FROM_SETTLEMENT", false)).setup().get();
        // Waiting on the consignee text makes sure the loaded order has replaced the empty form
        // before any field is edited.
        AppHost.runUntil("the order", () -> "张三".equals(field(edit, R.id.consignee_edit).getText().toString()));
        return edit;
    }

    private static EditText field(UIOrderEdit edit, int id) {
        return edit.findViewById(id);
    }

    @Test
    public void changesConsigneeDistrictTypeDateAndRemark() throws Exception {
        String id = server.placeOrder(USER, "", "1001");
        UIOrderEdit edit = open(id);
        edit.findViewById(R.id.region_district_txt).performClick();
        // The picker choice 0, 0, 1 selects the district. Choosing a new district clears the
        // address, so the address is typed only after this wait.
        pick("确定", 0, 0, 1);
        AppHost.runUntil("the order at 越秀区", () -> AppHost.visibleTexts(edit).contains("越秀区")
                && field(edit, R.id.addr_edit).getText().length() == 0);
        field(edit, R.id.consignee_edit).setText("李四");
        field(edit, R.id.phonenum_edit).setText("13900139000");
        field(edit, R.id.addr_edit).setText("解放北路2号");
        field(edit, R.id.refer_edit).setText("请放门口");
        edit.findViewById(R.id.addrtype_part).performClick();
        // Item 0 of the address-type dialog is saved as ConsigneeType 1.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        edit.findViewById(R.id.deliverydate_part).performClick();
        // Choice 3 of the date picker is saved as the date two days ahead with the 14:00-18:00
        // slot, as the last assertion shows.
        pick("确定", 3);
        edit.findViewById(R.id.sumbit_button).performClick();
        AppHost.runUntil("the saved order", edit::isFinishing);

        JSONObject order = order(id);
        JSONObject c = order.getJSONObject("Consignee");
        assertEquals("李四 13900139000 1 440104 越秀区 解放北路2号", c.getString("ConsigneeName") + " " + c.getString("ConsigneeMobile")
                + " " + c.getString("ConsigneeType") + " " + c.getString("DistrictId") + " " + c.getString("DistrictName")
                + " " + c.getString("ConsigneeAddress"));
        assertEquals("请放门口", order.getString("WebRemark"));
        assertEquals(LocalDate.now().plusDays(2) + " 14:00-18:00", order.getString("DeliveryDate"));
    }

    @Test
    public void refusesIncompleteConsigneeDetailsAndAsksBeforeDroppingChanges() throws Exception {
        String id = server.placeOrder(USER, "", "1001");
        UIOrderEdit edit = open(id);
        // Each row holds a name, a phone, an address and the expected message. The rows follow the
        // order in which the screen checks, so each case leaves the earlier fields valid. A
        // 10-digit phone hits the length rule, an 11-digit number starting with 2 hits the format
        // check, and a single space counts as an empty address.
        String[][] cases = {{"", "13900139000", "路1号", edit.getString(R.string.ensigneename_no_empty)},
                {"李四", "", "路1号", edit.getString(R.string.phonenum_no_empty)},
                {"李四", "1390013900", "路1号", edit.getString(R.string.phonenum_no_more_than)},
                {"李四", "23900139000", "路1号", "请检查您的手机号"},
                {"李四", "13900139000", " ", edit.getString(R.string.addr_no_empty)}};
        for (String[] c : cases) {
            field(edit, R.id.consignee_edit).setText(c[0]);
            field(edit, R.id.phonenum_edit).setText(c[1]);
            field(edit, R.id.addr_edit).setText(c[2]);
            edit.findViewById(R.id.sumbit_button).performClick();
            AppHost.settle(50);
            assertTrue(c[3] + " in " + AppHost.visibleTexts(edit), AppHost.visibleTexts(edit).contains(c[3]));
        }
        // Back with unsaved changes asks before leaving. The negative button leaves without
        // saving, so the server still holds the original consignee.
        edit.findViewById(R.id.imgview_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("信息有改动是否保存？", Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(50);
        assertTrue(edit.isFinishing());
        assertEquals("张三", order(id).getJSONObject("Consignee").getString("ConsigneeName"));
    }
}
