/*
 * Exercises the order list screen over orders placed on the test server before the list opens.
 * openList logs in, launches the list for a type and returns it. page, recycler, rows and card
 * reach into the ViewPager fragment for a tab index to count orders or fetch one order's card. As
 * the tests use them, tab 0 holds all orders, tab 1 those awaiting payment and tab 2 those
 * awaiting receipt, and cards are listed newest first.
 */
package com.norterix.udistributestore.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.udistributestore.app.OrderTest;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.UIOrderDetails;
import com.norterix.udistributestore.app.UIOrderSuccee;
import com.norterix.udistributestore.app.UIPublishComment;
import com.norterix.udistributestore.app.UITrack;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class OrderListTest extends OrderTest {

    private OrderListActivity openList(int type) {
        UIMain main = logIn();
        OrderListActivity.launch(main, type);
        OrderListActivity list = follow(main, OrderListActivity.class);
        AppHost.settle(500);
        return list;
    }

    private static View page(OrderListActivity list, int page) {
        ViewPager pager = list.findViewById(R.id.orderlist_vp);
        // getItem gives the fragment for that tab index; its view holds either the order list or,
        // when there are no orders, the guess-you-like grid.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static LRecyclerView recycler(OrderListActivity list, int page) {
        return page(list, page).findViewById(R.id.recycler_list_order);
    }

    /** How many orders the page lists (0 while it shows something else). */
    private static int rows(OrderListActivity list, int page) {
        LRecyclerView rv = recycler(list, page);
        // Counting through getInnerAdapter leaves out the header row that the LRecyclerViewAdapter
        // wrapper adds.
        return rv.getVisibility() != View.VISIBLE ? 0 : ((LRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The card of the index-th order on the page (after the list's header row). */
    private static View card(OrderListActivity list, int page, int index) {
        // Scrolling first gets the row laid out, because findViewHolderForAdapterPosition returns
        // null for rows that are not attached; for example, index 0 is adapter position 1.
        recycler(list, page).scrollToPosition(index + 1);
        AppHost.settle(50);
        return recycler(list, page).findViewHolderForAdapterPosition(index + 1).itemView;
    }

    @Test
    public void listsOrdersByKindAndLoadsTheNextPage() throws Exception {
        // Ten unpaid orders with an empty pay method, plus one order paid from the balance, make
        // 11 orders, one more than the 10 rows on the first load.
        for (int i = 0; i < 10; i++) {
            server.placeOrder(USER, "", "1001");
        }
        server.placeOrder(USER, "balance", "1002");
        OrderListActivity list = openList(0);
        assertEquals(10, rows(list, 0));
        // The test scrolls to the last adapter item and then waits until all 11 orders are listed,
        // which proves the second page was loaded.
        recycler(list, 0).smoothScrollToPosition(recycler(list, 0).getAdapter().getItemCount() - 1);
        AppHost.runUntil("the next page", () -> rows(list, 0) == 11);

        list.findViewById(R.id.order_list_wait_payment).performClick();
        // Tab 1 holds the ten unpaid orders, and tab 2 holds the single balance-paid order,
        // labelled as awaiting receipt.
        AppHost.runUntil("the orders to pay", () -> rows(list, 1) == 10);
        list.findViewById(R.id.order_list_wait_receiving).performClick();
        AppHost.runUntil("the orders to receive", () -> rows(list, 2) == 1);
        assertTrue(AppHost.visibleTexts(list).contains("待收货"));
    }

    @Test
    public void emptyListShowsWhatEveryoneBuys() {
        OrderListActivity list = openList(0);
        // With no orders, page 0 shows the guess-you-like grid instead of the list.
        GridView grid = page(list, 0).findViewById(R.id.item_cart_guess_gv);
        assertTrue(grid.isShown());
        assertTrue(grid.getAdapter().getCount() > 0);
        // Clicking grid item 0 opens the detail screen for the activity's first commodity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(UIGoodDetailsFour.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.getCommodities().get(0).getCommodityId(), detail.getStringExtra("CommodityId"));
    }

    @Test
    public void cardButtonsOpenTheOrdersScreens() throws Exception {
        String unpaid = server.placeOrder(USER, "", "1001");
        String refunding = server.placeOrder(USER, "online", "1002");
        // The refund request puts the online-paid order into a refund before the list loads.
        server.call(USER, "v4.order.refund.create", new JSONObject().put("OrderId", refunding).put("Reason", "不想要了").put("RefundType", "1"));
        String toReview = server.placeOrder(USER, "balance", "1003");
        OrderListActivity list = openList(0);

        // Cards come newest first: index 0 is the balance-paid order to review, index 1 is the
        // refunding order and index 2 is the unpaid order.
        Intent review = tap(list, card(list, 0, 0).findViewById(R.id.order_vote_btn));
        assertEquals(UIPublishComment.class.getName(), review.getComponent().getClassName());
        assertEquals(toReview, review.getStringExtra("OrderId"));
        assertEquals("待评价", review.getStringExtra("PageTitle"));
        Intent refund = tap(list, card(list, 0, 1).findViewById(R.id.order_refund_btn));
        assertEquals(RefundResultActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(refunding, refund.getStringExtra("orderId"));
        // The unpaid card's pay button, track button and card body each open their own screen with
        // the same OrderId.
        Intent pay = tap(list, card(list, 0, 2).findViewById(R.id.order_payment_btn));
        assertEquals(UIOrderSuccee.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("OrderId"));
        Intent track = tap(list, card(list, 0, 2).findViewById(R.id.order_track_btn));
        assertEquals(UITrack.class.getName(), track.getComponent().getClassName());
        assertEquals(unpaid, track.getStringExtra("OrderId"));
        Intent detail = tap(list, card(list, 0, 2));
        assertEquals(UIOrderDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals(unpaid, detail.getStringExtra("OrderId"));
    }

    @Test
    public void cancelsAnUnpaidOrderFromItsCard() throws Exception {
        String unpaid = server.placeOrder(USER, "", "1001");
        server.placeOrder(USER, "balance", "1002");
        OrderListActivity list = openList(0);
        // Only the unpaid order, at index 1 behind the newer balance-paid order, shows the cancel
        // button.
        assertEquals(View.GONE, card(list, 0, 0).findViewById(R.id.order_modify_btn).getVisibility());
        View cancel = card(list, 0, 1).findViewById(R.id.order_modify_btn);
        assertTrue(cancel.isShown());
        cancel.performClick();
        // The cancel goes ahead only after this confirmation dialog is accepted.
        confirm("你确定取消订单吗？");
        AppHost.runUntil("the cancel", () -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("32", order(unpaid).getString("State"));
        // The cancelled order stays in the list, now marked as cancelled, so the list still has 2
        // rows.
        AppHost.runUntil("the list again", () -> rows(list, 0) == 2 && AppHost.visibleTexts(list).contains("已取消"));
    }
}
