package host;

import android.app.Activity;
import android.content.Intent;

import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.login.UISplash;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EToast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import storeserver.StoreServer;

/** Base of the job tests: the store server and the phone for each test, and the app's own way between screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StoreServer server;

    @Before
    public void startHost() {
        // A fresh server for each test; mapiUrl then points at this test's server.
        server = AppHost.startServer();
        AppHost.preparePhone();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Starts the app from its launcher and returns UIMain once the splash has opened it. */
    protected UIMain startApp() {
        Activity splash = Robolectric.buildActivity(UISplash.class).setup().get();
        // follow fails with an AssertionError if the splash starts anything but UIMain, so the
        // cast cannot fail.
        return (UIMain) follow(splash, UIMain.class);
    }

    /** Creates the activity that `from` has just started, with the intent it used, and lets it load. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Waits up to 20 seconds for the start.
        AppHost.runUntil("a started activity", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The class names must match exactly, so a subclass of expected also fails.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        // 300 ms for the new activity's first loads.
        AppHost.settle(300);
        return activity;
    }

    /** The app's dialog and toast singletons outlive a test: close and drop them while its windows still exist. */
    @After
    public void closeAppDialogs() {
        // JUnit sets no order among a class's @After methods, so this may run before or after
        // stopHost.
        DialogManager.getInstance().dismiss();
        EToast.release();
    }
}
