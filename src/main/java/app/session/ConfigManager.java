/*
 * Reads the saved report interval and latent window from private shared preferences through one
 * process-wide instance. Each getConfig call builds a new ConfigData snapshot, and its getters
 * give back the caller's default for any value that is unset.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

/** The online report configuration, as last saved in the preferences "umeng_online_config". */
public class ConfigManager {

    private static ConfigManager instance;
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so later calls reuse the first instance and
            // ignore the context they pass.
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public ConfigData getConfig() {
        // Keys that were never saved read as 0, which ConfigData counts as unset.
        return new ConfigData(prefs.getLong("report_interval", 0), prefs.getInt("latent_window", 0));
    }

    /** Values of 0 or less are unset and give the caller's default. */
    public static class ConfigData {
        private final long reportInterval;
        private final int latentWindow;

        ConfigData(long reportInterval, int latentWindow) {
            this.reportInterval = reportInterval;
            this.latentWindow = latentWindow;
        }

        public long getReportInterval(long defaultValue) {
            // A stored 0 with a default of 30000 returns 30000, and a stored 60000 returns 60000.
            return reportInterval > 0 ? reportInterval : defaultValue;
        }

        public int getLatentWindow(int defaultValue) {
            return latentWindow > 0 ? latentWindow : defaultValue;
        }
    }
}
