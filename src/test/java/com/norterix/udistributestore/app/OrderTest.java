package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.EToast;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.AppTest;

/** Shared steps of the order tests: the seeded user logged in through the login screen, orders, pickers. */
public abstract class OrderTest extends AppTest {

    protected static final String USER = "13800138000";

    /** In-screen toasts stay bound to the last screen of a class until its fragment host is destroyed. */
    @Before
    public void releaseToast() {
        EToast.release();
    }

    /** Starts the app and logs the seeded user in with the password, as the login screen does. */
    protected UIMain logIn() {
        UIMain main = startApp();
        UILogin login = Robolectric.buildActivity(UILogin.class, new Intent(main, UILogin.class)).setup().get();
        // This tap comes before the account and password fields are filled.
        login.findViewById(R.id.txtview_login_right).performClick();
        ((EditText) login.findViewById(R.id.edtUer_login)).setText(USER);
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText("123456");
        login.findViewById(R.id.login_btnsure).performClick();
        AppHost.runUntil("login", () -> Session.getInstance().isLogin());
        // Each call takes one started intent off the queue; the loop ends on null, so later checks
        // see only new starts.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the first start's city choice is left unanswered
        }
        return main;
    }

    /** The server's copy of one of the user's orders. */
    protected JSONObject order(String orderId) throws Exception {
        // The orders are fetched anew on each call, so a call made after a change sees the
        // server's current copy.
        for (JSONObject o : server.orders(USER)) {
            if (o.getString("OrderId").equals(orderId)) {
                return o;
            }
        }
        // An id the server does not hold fails the test.
        throw new AssertionError("no order " + orderId);
    }

    /** Turns the wheels of the picker dialog on top to the given rows and taps its button. */
    protected static void pick(String button, int... rows) {
        List<View> all = new ArrayList<>();
        // The views are collected again on each poll, because the top dialog can change until a
        // picker appears; clearing first leaves only the last dialog's views.
        AppHost.runUntil("a picker", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            all.clear();
            collect(dialog.getWindow().getDecorView(), all);
            return dialog.isShowing() && all.stream().anyMatch(v -> v instanceof NumberPicker);
        });
        int wheel = 0;
        for (View v : all) {
            // Wheels are set in tree order; wheels beyond the given rows are left as they are, and
            // extra rows are ignored.
            if (v instanceof NumberPicker && wheel < rows.length) {
                ((NumberPicker) v).setValue(rows[wheel++]);
            }
        }
        for (View v : all) {
            // Every text view with the label is clicked, not only the first one.
            if (v instanceof TextView && button.contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        AppHost.settle(100);
    }

    /** Taps the positive button of the alert dialog on top, after checking its message. */
    protected static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(50);
    }

    /** Taps the view and returns the intent of the activity it started from `from`. */
    protected static Intent tap(Activity from, View view) {
        // performClick fires even on a hidden view, so visibility is checked first.
        assertTrue("not shown", view.isShown());
        view.performClick();
        AppHost.settle(100);
        // Older started intents still on the queue would come back before this one.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    /**
     * Depth-first: a group is added before its children.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
