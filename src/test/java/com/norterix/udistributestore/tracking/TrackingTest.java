/*
 * Checks how tracking events reach the test server and the Umeng tracker: the launch event at
 * start, nothing uploaded without a tracking URL, and queued events going up in batches. One event
 * is queued at exit and must still go up after the next start. The tracking classes keep their
 * state in statics, so newProcess resets them before each test and again mid-test to act as a
 * restart. codes reads the action codes back from the server's uploads.
 */
package com.norterix.udistributestore.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.login.UISplash;
import com.norterix.udistributestore.entity.model.EPlus;
import com.umeng.analytics.dplus.UMADplus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import host.AppHost;
import host.AppTest;

public class TrackingTest extends AppTest {

    /** The tracking parts keep their state in statics for the life of the process; each test is a new process. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(UserLogDBHelper.class, "instance", null);
        // The old collector's timer is stopped before its instance is dropped, so it cannot keep
        // firing.
        UserLogCollector.stopTimer();
        ReflectionHelpers.setStaticField(UserLogCollector.class, "instance", null);
        ReflectionHelpers.setStaticField(EPlusReporter.class, "batchUrl", null);
        ReflectionHelpers.setStaticField(EPlusReporter.class, "requestParams", null);
        UMADplus.tracked.clear();
    }

    @After
    public void stopTheTimer() {
        // Stopped again after each test so no timer runs on into the next one.
        UserLogCollector.stopTimer();
    }

    @Test
    public void theLaunchEventIsUploadedAndTrackedByUmeng() throws Exception {
        startApp();
        // The launch goes up alone, so it counts among single uploads, not batches.
        AppHost.runUntil("the launch event upload", () -> codes("ygm_action_code").size() == 1);
        JSONObject launch = server.trackingUploads().get(0);
        assertEquals("ygm.app.launch", launch.getString("ygm_action_code"));
        assertEquals("page.app", launch.getString("ygm_action_page"));
        assertEquals("0", launch.getString("ygm_action_type"));
        assertEquals("2000001", launch.getString("ygm_project_id"));
        assertEquals("[ygm.app.launch]", UMADplus.tracked.toString());
    }

    @Test
    public void withoutATrackingUrlNothingIsUploaded() throws Exception {
        // Tracking is turned off in the server's settings, yet Umeng still records both the launch
        // and the reported event.
        server.trackingSettings(false, 1, 50);
        startApp();
        EPlusReporter.reportAll(event(1));
        // Waits long enough for an upload to have happened before asserting that none did.
        AppHost.settle(2500);
        assertEquals(0, server.trackingUploads().size());
        assertEquals("[ygm.app.launch, ygm.test.1]", UMADplus.tracked.toString());
    }

    @Test
    public void queuedEventsOverflowToTheDatabaseAndGoUpInBatches() throws Exception {
        // The last setting is 4, so six events need at least two uploads, and the loop below
        // checks that no batch exceeds 4.
        server.trackingSettings(true, 1, 4);
        UIMain main = startApp();
        for (int i = 1; i <= 6; i++) {
            EPlusReporter.reportAll(event(i));
        }
        EPlusReporter.reportAll(new EPlus().setYgm_action_page("page.test")); // no code: not queued
        AppHost.runUntil("six queued events uploaded", () -> codes("ygm_actions").size() == 6);
        assertEquals("[ygm.test.1, ygm.test.2, ygm.test.3, ygm.test.4, ygm.test.5, ygm.test.6]",
                new TreeSet<>(codes("ygm_actions")).toString());
        for (JSONObject upload : server.trackingUploads()) {
            assertTrue(upload.optJSONArray("ygm_actions") == null || upload.optJSONArray("ygm_actions").length() <= 4);
        }

        // an event queued when the app exits is kept in the database and goes up after the next start
        EPlusReporter.reportAll(event(7));
        // Exiting, resetting the statics and launching the splash screen act as a restart; the
        // count reaching 7 afterwards shows event 7 was not lost.
        main.exitApp();
        newProcess();
        Robolectric.buildActivity(UISplash.class).setup();
        AppHost.runUntil("the event kept at exit uploaded", () -> codes("ygm_actions").size() == 7);
    }

    private static EPlus event(int n) {
        return new EPlus().setYgm_action_page("page.test").setYgm_action_code("ygm.test." + n).setYgm_action_type("1");
    }

    /** The action codes the server holds: of single uploads (key ygm_action_code) or of batches (ygm_actions). */
    private List<String> codes(String key) {
        List<String> out = new ArrayList<>();
        try {
            for (JSONObject upload : server.trackingUploads()) {
                // An upload with a ygm_actions array is a batch and counts only for that key; one
                // without it counts only for ygm_action_code.
                JSONArray batch = upload.optJSONArray("ygm_actions");
                if (key.equals("ygm_actions") && batch != null) {
                    for (int i = 0; i < batch.length(); i++) {
                        out.add(batch.getJSONObject(i).getString("ygm_action_code"));
                    }
                } else if (batch == null && key.equals("ygm_action_code")) {
                    out.add(upload.getString(key));
                }
            }
        } catch (JSONException e) {
            // A malformed upload fails the test instead of yielding a partial list.
            throw new AssertionError(e);
        }
        return out;
    }
}
