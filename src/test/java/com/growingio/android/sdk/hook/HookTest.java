/*
 * Tests the analytics SDK's host-side pieces. HookedViewGroup wraps a window view so touches reach
 * both the app's views and MessageProcessor's touchUps list. EventBuilder snapshots the views of a
 * hooked page. SessionManager rotates its session id after 30 s idle or on request.
 * ScriptDownloader fetches the hybrid script from the test server and skips it when unchanged.
 * Each call to page() rebuilds the page, buy and bought fields, and tap() delivers touches through
 * the decor view as a window would.
 */
package com.growingio.android.sdk.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.models.ActionElement;
import com.growingio.android.sdk.models.Snapshot;
import com.growingio.android.sdk.models.ViewNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.AppTest;

/** The analytics SDK's host part: an app page whose window the SDK hooks, and the SDK's own calls. */
public class HookTest extends AppTest {

    /**
     * Holds the page built by the latest page() call; each call replaces it.
     */
    private Activity page;
    private Button buy;
    private boolean bought;

    @Test
    public void aHookedWindowRecordsATouchAndPassesItOn() {
        // touchUps belongs to a singleton shared by all tests, so it is cleared first to count
        // only this test's taps.
        MessageProcessor.getInstance().touchUps.clear();
        HookedViewGroup hooked = new HookedViewGroup(page(), (ViewGroup) page.getWindow().getDecorView());
        tap(buy);
        assertTrue(bought);
        assertEquals(1, MessageProcessor.getInstance().touchUps.size());
        // This is an identity check: the recorded entry is the hooked group itself.
        assertTrue(MessageProcessor.getInstance().touchUps.get(0) == hooked);

        // a group hooked below the window's root passes touches on but records none
        new HookedViewGroup(page(), (ViewGroup) page.findViewById(android.R.id.content));
        tap(buy);
        assertTrue(bought);
        // The count stays at 1, so the second tap was passed on but not recorded.
        assertEquals(1, MessageProcessor.getInstance().touchUps.size());
    }

    @Test
    public void aSnapshotListsTheViewsOfTheHookedPage() {
        Button elsewhere = new Button(page());
        // The button belongs to a page that was never hooked, so the snapshot finds no views.
        assertTrue(new EventBuilder("商品详情", 1000L, elsewhere, "/Goods").collectSnapshot().viewInfos.isEmpty());

        // This hooks the page that page() built on the line above, which is also the page holding
        // buy.
        new HookedViewGroup(page, (ViewGroup) page.getWindow().getDecorView());
        Snapshot snapshot = new EventBuilder("商品详情", 1000L, buy, "/Goods").collectSnapshot();
        assertEquals("商品详情", snapshot.pageName);
        assertEquals(1000L, snapshot.time);
        List<String> texts = new ArrayList<>();
        for (Object node : snapshot.viewInfos) {
            texts.add(((ViewNode) node).content);
        }
        assertTrue(texts.toString(), texts.contains("新鲜水果") && texts.contains("立即购买"));
        // Each view node has a matching event, and each xpath starts with the path given to
        // EventBuilder.
        assertEquals(snapshot.viewInfos.size(), snapshot.events.size());
        assertTrue(((ActionElement) snapshot.events.get(0)).xpath.startsWith("/Goods/"));
    }

    @Test
    public void theSessionIdChangesAfterThirtySecondsOrWhenAskedFor() {
        SessionManager.resetSessionTime();
        String id = SessionManager.getSessionId();
        assertFalse(SessionManager.refreshSession());
        assertEquals(id, SessionManager.getSessionId());

        // 31 s without activity (the SDK reads the wall clock)
        ReflectionHelpers.setStaticField(SessionManager.class, "lastSessionTime", System.currentTimeMillis() - 31000);
        // lastSessionTime is set 31 s back, past the 30 s limit, so refreshSession reports a new
        // id.
        assertTrue(SessionManager.refreshSession());
        assertNotEquals(id, SessionManager.getSessionId());

        id = SessionManager.getSessionId();
        // The flag forces a new id even inside the window, and refreshSession clears it.
        SessionState.getInstance().setNeedsNewSession(true);
        assertTrue(SessionManager.refreshSession());
        assertNotEquals(id, SessionManager.getSessionId());
        assertFalse(SessionState.getInstance().needsNewSession());
    }

    @Test
    public void theHybridScriptIsFetchedAndNotAgainUntilItChanges() throws Exception {
        ScriptDownloader.scriptUrl = server.apiUrl().replaceFirst("/MobileApi.aspx.*", "/javascripts/vds_hybrid.min.js");
        // A last-modified value of zero makes the first fetch unconditional.
        SdkConfig.getInstance().setScriptLastModified(0);
        File file = new File(page().getFilesDir(), "vds_hybrid.min.js");
        // get blocks for up to 10 s until the background download ends.
        new ScriptDownloader(new HybridManager()).execute(new String[] {file.getPath()}).get(10, TimeUnit.SECONDS);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("window."));
        assertTrue(SdkConfig.getInstance().getScriptLastModified() > 0);

        // Deleting the file shows whether the second fetch, which now carries the stored
        // last-modified value, writes anything.
        assertTrue(file.delete());
        new ScriptDownloader(new HybridManager()).execute(new String[] {file.getPath()}).get(10, TimeUnit.SECONDS);
        assertFalse(file.exists()); // 304: unchanged
    }

    /** A page of the app: a title and a button. */
    private Activity page() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(page);
        TextView title = new TextView(page);
        title.setText("新鲜水果");
        buy = new Button(page);
        buy.setText("立即购买");
        bought = false;
        // bought becomes true only through this listener and is reset on every page() call.
        buy.setOnClickListener(v -> bought = true);
        content.addView(title);
        content.addView(buy);
        page.setContentView(content);
        // Runs posted work so the new page is laid out before it is used.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** A finger down and up on the view, as the window delivers it. */
    private void tap(View view) {
        // Idling first ensures layout has run, so the view's size and position are real.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates: a view at (0, 100) that is 200 by 50
        // gives (100, 125).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = page.getWindow().getDecorView();
        // Sent to the decor view so a hook on it sees the touch first; the down event is at time 0
        // and the up event at 10 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
