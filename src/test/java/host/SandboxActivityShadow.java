package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: on SDK 35 a LocalActivityManager (UIMain's tabs) launches through ActivityThread, which asks
 * whether the intent is for an SDK sandbox activity with a system context that Robolectric doesn't have.
 * None of the app's intents is (registered in robolectric.properties).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SandboxActivityShadow {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Reads neither argument, so the missing system context is never touched. Every intent
        // counts as an ordinary activity intent.
        return false;
    }
}
