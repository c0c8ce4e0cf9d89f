package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The analytics host hands the scheduler its session store; the online config is what was last saved. */
@RunWith(RobolectricTestRunner.class)
public class SendSchedulerTest {

    /**
     * 86,400,000 ms; the long keeps the products below it in range.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * 20 minutes, 1,200,000 ms, held as an int to match putInt.
     */
    private static final int WINDOW = 20 * 60 * 1000;

    private long lastReport;
    private boolean busy;

    @Test
    public void aReportIsDueByTheLastReportTimeAndTheOnlineConfig() {
        Context app = RuntimeEnvironment.getApplication();
        // A 3-day interval and a 20-minute window, saved as the online config for the scheduler.
        app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
                .putLong("report_interval", 3 * DAY).putInt("latent_window", WINDOW).commit();
        // The store reads the test's fields, so the test steers it by setting lastReport and busy.
        SendScheduler scheduler = SendScheduler.getInstance(app, new SessionStore() {
            @Override
            public boolean isBusy() {
                return busy;
            }

            @Override
            public long getLastReportTime() {
                return lastReport;
            }
        });

        // past the online interval: due, at a random delay within the online window
        lastReport = System.currentTimeMillis() - 4 * DAY;
        // 4 days is past the 3-day interval.
        long longest = 0;
        for (int i = 0; i < 50; i++) {
            assertTrue(scheduler.shouldReport());
            assertTrue(scheduler.getSampleValue() >= 0 && scheduler.getSampleValue() < WINDOW);
            longest = Math.max(longest, scheduler.getSampleValue());
        }
        // With a 1,200 s window, 50 draws all under 10 s would be very unlikely; this shows the
        // delay spreads over the window rather than staying at 0.
        assertTrue(longest > 10 * 1000);

        // past a tenth of the default 15 days only: due at once
        lastReport = System.currentTimeMillis() - 2 * DAY;
        // 2 days is under the 3-day interval but over 1.5 days, a tenth of 15.
        assertTrue(scheduler.shouldReport());
        assertEquals(0, scheduler.getSampleValue());

        // within a tenth of 15 days, or while the store is busy: not due
        lastReport = System.currentTimeMillis() - DAY;
        // 1 day is under 1.5 days.
        assertFalse(scheduler.shouldReport());
        lastReport = System.currentTimeMillis() - 4 * DAY;
        busy = true;
        // busy is set, so the 4-day gap is not due.
        assertFalse(scheduler.shouldReport());
    }
}
