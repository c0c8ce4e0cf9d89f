package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import storeserver.StoreServer;

/**
 * README's start (not part of `mvn test`; run with `-Dtest=AppStart`): the app on Robolectric as a phone runs it.
 * The store server starts, ApiUrls.mapiUrl points at it, the phone grants the permissions, the manifest's
 * Application and launcher start, and each screen reached until UIMain shows is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StoreServer server = AppHost.startServer();
        try {
            AppHost.preparePhone();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== Application " + app.getClass().getName() + ", store server " + server.apiUrl());
            // The manifest's launcher intent. getLaunchIntentForPackage gives null when there is
            // none, and the next line then throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            boolean mainShown = false;
            // Before UIMain, every screen must start another within 20 seconds or the test fails.
            // The loop therefore ends only at UIMain or at the one screen after it.
            while (screen != null) {
                Activity shown = screen;
                boolean main = shown.getClass().getSimpleName().equals("UIMain");
                // UIMain gets 3000 ms of looper time to load; every other screen gets 500 ms.
                AppHost.settle(main ? 3000 : 500);
                System.out.println("== Screen " + shown.getClass().getName() + ": " + AppHost.visibleTexts(shown));
                if (!mainShown && !main) {
                    AppHost.runUntil("the next screen", () -> Shadows.shadowOf(shown).peekNextStartedActivity() != null);
                }
                // Set after the wait, so UIMain itself is not awaited but the one screen it has
                // started is still taken.
                mainShown |= main;
                // after UIMain, only the screen it opens over itself (the first run's city choice)
                Intent next = mainShown && !main ? null : Shadows.shadowOf(shown).getNextStartedActivity();
                screen = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            // In finally, so the server stops even when a screen fails.
            server.stop();
        }
    }
}
