package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.login.UILogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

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
        AppHost.runUntil("login", login::isFinishing);
    }

    /** The first shown view with this text (null if none). */
    protected static View find(View v, String text) {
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

    protected static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The view with this id around the one showing the text (a row and its parts). */
    protected static View near(Activity a, String text, int id) {
        return near(a.getWindow().getDecorView(), text, id);
    }

    protected static View near(View root, String text, int id) {
        View v = find(root, text);
        while (v.getId() != id && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.getId() == id ? v : v.findViewById(id);
    }

    /** Taps the view that shows the text, or the nearest clickable one around it. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle(100);
    }

    protected static String texts(Activity a) {
        return AppHost.visibleTexts(a).toString();
    }

    /** The activity goes to the background and comes back, as when a screen it opened closes. */
    protected static void comeBack(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        AppHost.settle(1500);
    }

    /** The seeded user's stored cart line for a goods item ({} if none). */
    protected JSONObject cartLine(String id) {
        try {
            JSONArray cart = server.user(USER).getJSONArray("Cart");
            for (int i = 0; i < cart.length(); i++) {
                if (cart.getJSONObject(i).getString("CommodityId").equals(id)) {
                    return cart.getJSONObject(i);
                }
            }
            return new JSONObject();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
