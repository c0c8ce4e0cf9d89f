package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.activity.SettlementActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.utils.CartManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job tests of a shopper: a login through the login screen and finding what the screens show. */
public abstract class ShopperTest extends AppTest {

    /** The seeded user (password and pay password 123456). */
    protected static final String USER = "13800138000";

    /** Logs in on the login screen with the password. */
    protected void login(String mobile) {
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        login.findViewById(R.id.txtview_login_right).performClick();
        ((EditText) login.findViewById(R.id.edtUer_login)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText("123456");
        login.findViewById(R.id.login_btnsure).performClick();
        // Allows up to 20 seconds for the login to finish the login screen.
        AppHost.runUntil("login", login::isFinishing);
    }

    /** Creates the activity with this intent's extras, as its caller starts it, and lets it load. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the caller's intent itself, so afterwards that intent targets type.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppHost.settle(300);
        return activity;
    }

    /** The app started, the user logged in, these lines (id, amount, ...) put in the cart and the cart opened from home. */
    protected CartFour cartOf(String user, String... idAmounts) {
        UIMain main = startApp();
        login(user);
        // Arguments come in pairs: ("101", "2", "205", "1") adds 2 of 101 and 1 of 205. An odd
        // count throws ArrayIndexOutOfBoundsException, and a non-number amount throws
        // NumberFormatException.
        for (int i = 0; i < idAmounts.length; i += 2) {
            CartManager.getInstance().addCommodity(idAmounts[i], Integer.parseInt(idAmounts[i + 1]), 1f, "", "");
        }
        return openCart(main);
    }

    /** The home page's cart icon, and the cart as it draws the server's reply. */
    protected CartFour openCart(UIMain main) {
        // The cart icon is in the tab activity that UIMain's LocalActivityManager shows now, not
        // in UIMain's own window.
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.home_cart).performClick();
        CartFour cart = follow(main, CartFour.class);
        // 1500 ms for the cart to draw the server's reply.
        AppHost.settle(1500);
        // Drops what the cart started while loading, so the next follow(cart, ...) sees only what
        // a test's tap starts.
        Shadows.shadowOf(cart).clearNextStartedActivities();
        return cart;
    }

    /** That cart checked out: the settlement screen with its order loaded. */
    protected Activity settlementOf(String user, String... idAmounts) {
        CartFour cart = cartOf(user, idAmounts);
        cart.findViewById(R.id.btnGoSettle_cart).performClick();
        Activity settlement = follow(cart, SettlementActivity.class);
        // 1000 ms more for the order to load.
        AppHost.settle(1000);
        return settlement;
    }

    /** The first shown view with this text (null if none). */
    protected static View find(View v, String text) {
        // Unlike Screen.find, the text must match exactly and untrimmed. Hidden views and their
        // subtrees are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The first view of this class under the root (null if none). */
    protected static <T extends View> T first(View v, Class<T> type) {
        // Visibility is not checked here, and the root itself counts.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = first(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    protected static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The view with this id around the one showing the text (a row and its parts). */
    protected static View near(Activity a, String text, int id) {
        return near(a.getWindow().getDecorView(), text, id);
    }

    protected static View near(View root, String text, int id) {
        View v = find(root, text);
        // Climbs from the text's view to the nearest ancestor that is the id or holds it, so the
        // part comes from the text's own row. A text that is not shown gives null from find and a
        // NullPointerException here.
        while (v.getId() != id && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.getId() == id ? v : v.findViewById(id);
    }

    /** Taps the view that shows the text, or the nearest clickable one around it. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        // Unlike Screen.tapText, list rows get no item click. A text with no clickable ancestor
        // makes the climb fail with an exception.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // 100 ms here, against 300 ms in Screen.tapText.
        AppHost.settle(100);
    }

    protected static String texts(Activity a) {
        return AppHost.visibleTexts(a).toString();
    }

    /** The activity goes to the background and comes back, as when a screen it opened closes. */
    protected static void comeBack(Activity a) {
        // Only onPause and onResume run, with no onStop, onRestart or onStart, so work the
        // activity does in those is not repeated.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        AppHost.settle(1500);
    }

    /** The seeded user's order with this id, as the server holds it. */
    protected JSONObject order(String id) {
        try {
            // Returns the first order with a matching OrderId; if none matches, the test fails
            // with an AssertionError.
            for (JSONObject o : server.orders(USER)) {
                if (o.getString("OrderId").equals(id)) {
                    return o;
                }
            }
            throw new AssertionError("no order " + id);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded user's stored cart line for a goods item ({} if none). */
    protected JSONObject cartLine(String id) {
        try {
            // Always reads the seeded user's cart. A user without "Cart" throws JSONException,
            // which becomes an AssertionError.
            JSONArray cart = server.user(USER).getJSONArray("Cart");
            for (int i = 0; i < cart.length(); i++) {
                if (cart.getJSONObject(i).getString("CommodityId").equals(id)) {
                    return cart.getJSONObject(i);
                }
            }
            // An empty object, so has() is false and opt reads give their defaults.
            return new JSONObject();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
