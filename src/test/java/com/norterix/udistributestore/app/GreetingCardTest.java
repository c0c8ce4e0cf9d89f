/*
 * Checks the greeting-card path after payment. PaySuccessActivity offers the card for one order
 * and hides the offer for another. UIGreetingCard writes a card into the order on the test server,
 * and UIOrderDetails opens UIGreetingCardRead to show that card. Both tests start the app and log
 * in before placing orders.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.norterix.udistributestore.app.activity.PaySuccessActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;
import host.ShopperTest;

/**
 * A 2000dp tall screen keeps the long forms laid out in view, so texts() and isShown() can see
 * every row.
 */
@Config(qualifiers = "h2000dp")
public class GreetingCardTest extends ShopperTest {

    @Test
    public void paymentSuccessOffersTheGreetingCard() throws Exception {
        startApp();
        login(USER);
        String id = server.placeOrder(USER, "online", "1001", "1014");
        PaySuccessActivity done = open(PaySuccessActivity.class, new Intent().putExtra("orderId", id).putExtra("from", 0));
        // The offer appears only after an asynchronous load, so the test waits for VISIBLE instead
        // of checking right away.
        AppHost.runUntil("the card offer", () -> done.findViewById(R.id.card_entry).getVisibility() == View.VISIBLE);
        assertTrue(texts(done), texts(done).contains("返回首页"));
        done.findViewById(R.id.card_entry).performClick();
        Intent card = Shadows.shadowOf(done).getNextStartedActivity();
        assertEquals(UIGreetingCard.class.getName(), card.getComponent().getClassName());
        assertEquals(id, card.getStringExtra("OrderId"));
        assertTrue(done.isFinishing());
        String small = server.placeOrder(USER, "online", "1006");
        // An order of item 1006 alone gets no offer. settle(1000) gives the screen time to load,
        // so GONE is checked after loading rather than at creation.
        PaySuccessActivity noCard = open(PaySuccessActivity.class, new Intent().putExtra("orderId", small).putExtra("from", 1));
        AppHost.settle(1000);
        assertEquals(View.GONE, noCard.findViewById(R.id.card_entry).getVisibility());
    }

    @Test
    public void theGreetingCardIsWrittenSavedAndReadFromTheOrder() throws Exception {
        startApp();
        login(USER);
        String id = server.placeOrder(USER, "online", "1001", "1014");
        UIGreetingCard card = open(UIGreetingCard.class, new Intent().putExtra("OrderId", id));
        // Ticking the free card loads the card types. The giver name defaults to the logged-in
        // user, and picking a type fills the wish text.
        card.findViewById(R.id.activity_greeting_free_card_check).performClick();
        AppHost.runUntil("card types", () -> texts(card).contains("节日问候"));
        assertEquals(USER, ((EditText) card.findViewById(R.id.activity_greeting_wish_name_giver)).getText().toString());
        tap(card.getWindow().getDecorView(), "节日问候");
        assertEquals("节日快乐，阖家幸福！", ((EditText) card.findViewById(R.id.activity_greeting_wish_text)).getText().toString());
        card.findViewById(R.id.activity_greeting_card_show_rmb_check).performClick();
        // OK is refused while the recipient name is empty. After the name is filled in, Back asks
        // whether to save, and the positive button saves and finishes the screen.
        card.findViewById(R.id.activity_greeting_card_tv_btn_ok).performClick();
        AppHost.runUntil("refused", () -> texts(card).contains("请填写收礼人和赠送人"));
        ((EditText) card.findViewById(R.id.activity_greeting_wish_name)).setText("小明");
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("信息还未保存，是否保存", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil("saved", card::isFinishing);
        JSONObject saved = order(id).getJSONObject("Card");
        assertEquals("小明", saved.getString("RecipientName"));
        // The saved card has type 1 and IsNeedCard "1". The price flag is stored on the order
        // itself and reads "2" after the show-rmb box was ticked.
        assertEquals(1, saved.getInt("Type"));
        assertEquals("1", saved.getString("IsNeedCard"));
        assertEquals("2", order(id).getString("IsDisplyPrice"));

        UIOrderDetails details = open(UIOrderDetails.class, new Intent().putExtra("OrderId", id));
        AppHost.runUntil("the card row", () -> details.findViewById(R.id.freecard_part).isShown());
        details.findViewById(R.id.freecard_part).performClick();
        UIGreetingCardRead read = follow(details, UIGreetingCardRead.class);
        assertTrue(texts(read), texts(read).contains("小明") && texts(read).contains("节日快乐，阖家幸福！")
                && texts(read).contains(USER) && texts(read).contains("签收单不显示金额"));
    }
}
