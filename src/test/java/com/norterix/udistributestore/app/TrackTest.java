/*
 * Opens the track screen for a server order and reads every visible text. The order number, the
 * delivery kind and the delivery date come from the server's copy of the order. Records are listed
 * newest first, so the paid record comes before the submitted one. An unknown order id gives a
 * toast instead.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;

@Config(qualifiers = "h1200dp")
public class TrackTest extends OrderTest {

    /** The track screen as the order's detail screen opens it. */
    private UITrack open(UIMain main, String orderId) {
        UITrack track = Robolectric.buildActivity(UITrack.class, new Intent(main, UITrack.class).putExtra("OrderId", orderId)).setup().get();
        // A fixed pause is used, with no wait condition, so the same helper also works for the
        // missing order, where no texts ever load.
        AppHost.settle(500);
        return track;
    }

    @Test
    public void showsTheDeliveryRecordsNewestFirst() throws Exception {
        String id = server.placeOrder(USER, "online", "1001");
        UIMain main = logIn();
        List<String> texts = AppHost.visibleTexts(open(main, id));
        assertTrue(texts.toString(), texts.contains(order(id).getString("SerialNumber")) && texts.contains("商城配送")
                && texts.contains(order(id).getString("DeliveryDateText")));
        // The 0 <= check makes sure the paid record is present at all; indexOf returns -1 when it
        // is missing, and -1 would otherwise pass the order check.
        assertTrue(texts.toString(), 0 <= texts.indexOf("订单已支付") && texts.indexOf("订单已支付") < texts.indexOf("订单已提交"));

        open(main, "no-such-order");
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
