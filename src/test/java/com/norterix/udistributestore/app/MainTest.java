/*
 * Runs the main screen and its app-wide hooks: the first-run city choice in UISelectSites, the
 * bottom tabs and their hosted activities, the cart badge, the double Back exit, push notification
 * clicks and the connectivity receiver. The chosen city lands in the Setting shared preferences
 * and in the Session singleton, and the tests read it back from both. pickCity() and setting() are
 * shared helpers. assertPushOpens() feeds one message to the push click handler and returns the
 * intent it started.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.activity.GoodsCategoryListActivity;
import com.norterix.udistributestore.app.activity.GoodsZoneCategoryListActivity;
import com.norterix.udistributestore.app.activity.MyAccountActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.udistributestore.controls.CstTopBar;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.CartManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import host.AppHost;
import host.AppTest;

public class MainTest extends AppTest {

    @Test
    public void firstRunAsksForTheDeliveryCityAndKeepsIt() {
        UIMain main = startApp();
        UISelectSites sites = follow(main, UISelectSites.class);
        // Back on the city list with no choice made shows a dialog and leaves the screen open.
        sites.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请选择城市", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(sites.isFinishing());

        // Picking a plain city finishes the screen with RESULT_OK, stores the city and sets the
        // channel type to "4". After a short settle, the top bar kept in the Session under
        // "CstTopBar" shows the city.
        pickCity(sites, "北京市");
        assertTrue(sites.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sites).getResultCode());
        assertEquals("北京市", setting().getString("city", ""));
        assertEquals("4", Session.getInstance().getChannelType());
        AppHost.settle(100);
        assertEquals("北京市", ((CstTopBar) Session.getInstance().getAttribute("CstTopBar")).getSite());
    }

    @Test
    public void aCityWithDistrictsAsksForTheDistrict() {
        UISelectSites sites = follow(startApp(), UISelectSites.class);
        pickCity(sites, "广州市");
        // A city with districts opens a popup list instead of finishing. The test waits for the
        // popup, then creates and binds row 1 through the adapter to reach its text view. Tapping
        // that row stores the city and the district id "440104".
        AppHost.runUntil("the districts", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView districts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_date_settlement_recycler);
        RecyclerView.Adapter adapter = districts.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(districts, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        TextView name = row.itemView.findViewById(R.id.pop_date_settlement_item_text);
        assertEquals("越秀区", name.getText().toString());
        name.performClick();
        assertTrue(sites.isFinishing());
        assertEquals("广州市", setting().getString("city", ""));
        assertEquals("440104", setting().getString("distristId", ""));
    }

    @Test
    public void fiveTabsBackTwiceToExitAndTheCartBadge() {
        UIMain main = startApp();
        // These are the four tab buttons after the first. Each is paired by index with the
        // activity it must make current in the local activity manager.
        int[] tabs = {R.id.bottom_bar_linear2, R.id.bottom_bar_linear3, R.id.bottom_bar_linear4, R.id.bottom_bar_linear5};
        Class<?>[] screens = {GoodsZoneCategoryListActivity.class, UISearch.class, CartFour.class, MyAccountActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHost.settle(200);
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With a non-home tab current, the first Back returns to the home page tab instead of
        // counting toward exit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(UIHomePage.class, main.getLocalActivityManager().getCurrentActivity().getClass());

        TextView badge = main.findViewById(R.id.txt5CartNum_bottom_bar);
        // The badge stays hidden while the cart is empty. Adding 2 of one item and sending
        // refresh_cart makes it show "2".
        assertEquals(View.INVISIBLE, badge.getVisibility());
        CartManager.getInstance().addCommodity("g1", 2, 9.9f, "g1", "c1");
        main.sendBroadcast(new Intent("refresh_cart"));
        AppHost.settle(100);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // On the home tab, the first Back only toasts and keeps the screen; the second Back
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再次点击将退出客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushNotificationsOpenTheirScreens() throws Exception {
        // Link types 1 to 4 open goods detail, category list, web page and search result, each
        // with the code or URL in its own extra. Type 0 opens UIMain without a CommodityId, and
        // that UIMain shows the message text in a dialog.
        assertPushOpens(1, "g1", UIGoodDetailsFour.class, "CommodityId", "g1");
        assertPushOpens(2, "c1", GoodsCategoryListActivity.class, "Mak_CategoryId", "c1");
        assertPushOpens(3, "", UIWebPage.class, "PageUrl", "http://127.0.0.1/pages/about.html");
        assertPushOpens(4, "苹果", UISearchResult.class, "CommodityName", "苹果");
        Intent home = assertPushOpens(0, "", UIMain.class, "CommodityId", null);
        Robolectric.buildActivity(UIMain.class, home).setup();
        assertEquals("今日水果八折", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void networkChangesReachTheSession() {
        Application app = RuntimeEnvironment.getApplication();
        // The first broadcast sees Robolectric's default active network, which is reported as
        // "wifi". Clearing the active network makes the next broadcast store an empty type and
        // show a toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(0);
        assertEquals("wifi", Session.getInstance().getNetworkType());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(0);
        assertEquals("", Session.getInstance().getNetworkType());
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a push notification of the link type, as the push SDK hands it to the app's click handler. */
    private Intent assertPushOpens(int type, String code, Class<?> screen, String extra, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        msg.text = "今日水果八折";
        // The click handler reads a JSON string stored under YGAction in msg.extra. PushLinkType
        // is sent as a string, so type 3 becomes "3".
        msg.extra = Collections.singletonMap("YGAction", new JSONObject().put("PushLinkType", "" + type)
                .put("PushLinkCode", code).put("PushLinkUrl", "http://127.0.0.1/pages/about.html")
                .put("PushLinkTitle", "关于").toString());
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
        // The handler starts the screen from the application context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    private static void pickCity(UISelectSites sites, String name) {
        AppHost.runUntil("the cities", () -> ((ListView) sites.findViewById(R.id.city_listview)).getAdapter() != null);
        ListView list = sites.findViewById(R.id.city_listview);
        // Rows are built with the adapter's getView rather than read from the screen, so cities
        // outside the visible part are found too. The first row whose city_item_name equals the
        // name is clicked, and a name with no matching row fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.city_item_name);
            if (text != null && name.equals(text.getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    private static android.content.SharedPreferences setting() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }
}
