package app.session;

import android.content.Context;
import android.provider.Settings;

/** The device's Android id, or "" when it has none. */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        // The setting can be null; callers get "" instead and need no null check.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
