package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.udistributestore.entity.ApiUrls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * The host's part of a run: the store server on this machine, ApiUrls.mapiUrl pointed at it, a Wi-Fi network,
 * the permissions a user grants, and a main looper that runs while the app's background work finishes.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts a fresh store server and points the app's static ApiUrls.mapiUrl at it. A constructor
     * failure becomes an unchecked IllegalStateException, so tests need not declare it.
     */
    public static StoreServer startServer() {
        StoreServer server;
        try {
            server = new StoreServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.start();
        // This is set only after start(). Each call overwrites it, so the app reaches the server
        // started last.
        ApiUrls.mapiUrl = server.apiUrl();
        return server;
    }

    /**
     * What a phone gives the app before it starts: network, the permissions it asks for, a mounted SD card, and the
     * media scanner that the platform asks when an app of the manifest's target hands a camera a file:// output.
     */
    public static void preparePhone() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network with subtype 0 that is both available and connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set directly so that the network's getTypeName() answers "WIFI", as a real Wi-Fi network
        // does.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // Granted up front, so the app's permission checks pass and no request dialog waits for a
        // user.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Calls to MediaStore.AUTHORITY now reach MediaScanner below instead of finding no
        // provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper, letting background threads post to it, until the condition holds (or fails). */
    public static void runUntil(String what, BooleanSupplier done) {
        // The deadline is wall-clock time, 20 seconds from now. A condition that never holds fails
        // the test with the given description.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs whatever background threads have posted to the main looper so far.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still returns.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The pause lets background threads run and post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while (background work that has no visible end). */
    public static void settle(long millis) {
        // With millis zero or negative the loop is skipped, but the final idle still runs once.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Drains what was posted during the last sleep.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's media scanner, as far as the platform's file:// camera-output conversion asks it: the file scanned. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The other operations do nothing: no rows, no type, no inserted Uri, and zero rows
         * deleted or updated.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts a user sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view (INVISIBLE or GONE) is skipped with its whole subtree, so texts under a
        // hidden parent never show up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and whitespace-only ones are dropped. An EditText counts with its
            // typed text.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the list follows the layout's order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
