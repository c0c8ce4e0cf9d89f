package com.norterix.udistributestore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norterix.udistributestore.entity.Session;

/**
 * The saved session token and app version. Launch and register save the token as "token", login as
 * "area code": both are the one value that the next request sends in its Token, so they share one key.
 */
public class PrefsHelper {

    private static final String USER = "user";
    private static final String TOKEN = "Token";

    private static SharedPreferences user(Context ctx) {
        return ctx.getSharedPreferences(USER, Context.MODE_PRIVATE);
    }

    public static void saveToken(String token, Context ctx) {
        // commit writes at once, so the next read sees the new token.
        user(ctx).edit().putString(TOKEN, token).commit();
    }

    public static void saveAreaCode(String areaCode, Context ctx) {
        saveToken(areaCode, ctx);
    }

    public static String getToken(Context ctx) {
        // "" when no token was saved, never null.
        return user(ctx).getString(TOKEN, "");
    }

    /** Also drops the copy that Session keeps, or the next request would still send it. */
    public static void clearToken(Context ctx) {
        user(ctx).edit().remove(TOKEN).commit();
        Session.getInstance().setAreaCode("");
    }

    /** Logs the user out on this device: his saved id, name, password and token. */
    public static void clearUserInfo(Context ctx) {
        // Empties the whole "user" file; the version is kept in "Setting" and survives.
        user(ctx).edit().clear().commit();
        Session.getInstance().setAreaCode("");
    }

    public static void saveVersion(String version, Context ctx) {
        // Kept apart from "user", so clearUserInfo leaves it.
        ctx.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("Version", version).commit();
    }

    /** "" before a version was ever saved. */
    public static String getVersion(Context ctx) {
        return ctx.getSharedPreferences("Setting", Context.MODE_PRIVATE).getString("Version", "");
    }
}
