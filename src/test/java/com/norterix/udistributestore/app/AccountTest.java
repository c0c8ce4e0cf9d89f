package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.activity.MyAccountActivity;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.EToast;
import com.norterix.udistributestore.utils.ImageUtils;
import com.yglibary.util.CryptoUtils2;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import host.AppHost;
import host.AppTest;

/** Shared steps of the account tests: what an earlier run left on the phone, the account tab, taps and messages. */
public abstract class AccountTest extends AppTest {

    protected static final String MOBILE = "13800138000";
    protected UIMain main;

    /** The in-screen toast is a singleton kept per screen class: a new test's screen needs its own. */
    @Before
    public void freshEToast() {
        EToast.release();
    }

    /** An earlier run: its version saved and a delivery city chosen (广州). */
    protected void earlierRun() {
        // commit writes synchronously, so the values are stored before the app starts and reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).edit().putString("city", "广州市")
                .putString("SiteKey", "1").putString("Cguid", "4401").putString("Version", "1.0").commit();
    }

    /**
     * What a sign-in (UILogin.saveUserInfo) leaves for the next start: the app's stored-login path. A third-party
     * sign-in keeps no password.
     */
    protected void storedLogin(String userId, String mobile, String openId) throws Exception {
        earlierRun();
        Context app = RuntimeEnvironment.getApplication();
        // The username is stored encrypted; the password is stored only for a phone sign-in, and
        // is empty when openId is non-empty.
        app.getSharedPreferences("user", 0).edit().putBoolean("auto", true).putString("userId", userId)
                .putString("username", CryptoUtils2.encrypt(mobile))
                .putString("pwd", openId.isEmpty() ? CryptoUtils2.encrypt("123456") : "")
                .putString("openId", openId).putString("Mobile", mobile).commit();
        AppPrefs.setBindPhone(app, mobile);
    }

    protected void storedLogin() throws Exception {
        // The user id is whatever the test server holds for the seeded mobile number.
        storedLogin(server.user(MOBILE).getString("UserId"), MOBILE, "");
    }

    /** What the server now holds for the signed-in user (for waits). */
    protected org.json.JSONObject user() {
        try {
            return server.user(MOBILE);
        } catch (org.json.JSONException e) {
            // Rethrown unchecked so callers and wait lambdas need no throws clause, and it fails
            // the test like an assertion.
            throw new AssertionError(e);
        }
    }

    /** Starts the app and taps the account tab. */
    protected MyAccountActivity accountTab() {
        main = startApp();
        main.findViewById(R.id.bottom_bar_linear5).performClick();
        AppHost.settle(1000);
        // The account tab runs inside the main screen's LocalActivityManager under the Act_Account
        // string as its id.
        return (MyAccountActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.Act_Account));
    }

    /** The settings screen, from the gear of the top bar the account tab shows. */
    protected UIAccount_More settings() {
        accountTab();
        View gear = main.findViewById(R.id.flayTop_main).findViewById(R.id.imgview_set);
        // A hidden gear means the top bar of another tab is showing.
        assertTrue(gear.isShown());
        UIAccount_More more = open(gear, UIAccount_More.class);
        AppHost.settle(500);
        return more;
    }

    /** Picks the item that reads `name` in the region picker, once its slide has ended. */
    protected static void pick(UILocationSelector selector, String name) {
        ListView list = selector.findViewById(R.id.location_selector_listview);
        // Each check advances the main looper by 500 ms, so the picker's slide can end before its
        // rows are searched.
        AppHost.runUntil(name, () -> {
            later(500);
            return AppHost.visibleTexts(selector).contains(name);
        });
        // Every visible row showing the name is clicked, with its child index passed as the
        // position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) {
                list.performItemClick(list.getChildAt(i), i, 0);
            }
        }
    }

    /** Lets the app's delayed steps (posted for later) run. */
    protected static void later(long millis) {
        // idleFor moves the main looper clock ahead and runs posts that fall due in that time;
        // settle then lets their work finish.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.settle(300);
    }

    protected static void tap(View v) {
        v.performClick();
        AppHost.settle(300);
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The item of the open bottom popup (camera / gallery) that reads `label`. */
    protected static View popupItem(String label) {
        return find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
    }

    /** Hands what a screen finished with back to the screen that started it for a result. */
    protected static void returnTo(Activity caller, Activity done) {
        // Consumes the caller's next started-for-result intent so the result reaches the caller
        // with that request's code.
        Shadows.shadowOf(caller).receiveResult(Shadows.shadowOf(caller).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
    }

    /** The gallery's answer to `pick`: a small photo. */
    protected static void pickPhoto(Activity a, Intent pick) throws IOException {
        File photo = ImageUtils.getImageFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 × 200 JPEG at quality 90, written to the file ImageUtils names.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a view and returns the intent of the screen it started. */
    protected static Intent tapStarts(View v) {
        // Each call takes one intent off the queue, so this empties it and the check after the tap
        // sees only what the tap started.
        while (nextStarted() != null) {
            // drops what earlier steps started
        }
        tap(v);
        Intent next = nextStarted();
        assertNotNull("nothing started", next);
        return next;
    }

    protected static void assertStarts(View v, Class<?> screen) {
        assertEquals(screen.getName(), tapStarts(v).getComponent().getClassName());
    }

    /** Taps a view and creates the screen it started. */
    protected static <T extends Activity> T open(View v, Class<T> screen) {
        while (nextStarted() != null) {
            // drops what earlier steps started
        }
        tap(v);
        return create(screen);
    }

    /** Creates the screen the app has just started, with the intent it used, and lets it load. */
    protected static <T extends Activity> T create(Class<T> screen) {
        // peek leaves the intent queued; it is taken off just below.
        AppHost.runUntil("a started " + screen.getSimpleName(),
                () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built with the app's own intent so the screen gets the extras its caller passed.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        AppHost.settle(300);
        return activity;
    }

    /** Whether the user is told `text`: by a toast, in the screen (its EToast) or in the open dialog. */
    protected static boolean shows(Activity a, String text) {
        // A dialog counts only while it is showing; only the latest toast is checked, and it must
        // match the text exactly.
        Dialog d = ShadowDialog.getLatestDialog();
        return text.equals(ShadowToast.getTextOfLatestToast()) || find(a.getWindow().getDecorView(), text) != null
                || d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    protected static void assertSaid(Activity a, String text) {
        AppHost.runUntil("\"" + text + "\"", () -> shows(a, text));
    }

    /** Taps the button of the open dialog that reads `label`. */
    protected static void tapDialog(String label) {
        View b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        tap(b);
    }

    protected static View find(View v, String text) {
        // Only shown views match, so text in hidden views is skipped; the search is depth-first
        // and returns the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        // For a view that is not a group the loop never runs and null is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
