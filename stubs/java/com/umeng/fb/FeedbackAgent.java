package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Plain stand-in for the Umeng feedback SDK's FeedbackAgent (not served): keeps the user's contact on the device only. */
public class FeedbackAgent {
    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_fb_stub", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        String json = prefs.getString("contact", null);
        if (json == null) return null;
        UserInfo info = new UserInfo();
        Map<String, String> contact = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                contact.put(key, obj.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        info.setContact(contact);
        return info;
    }

    public long getUserInfoLastUpdateAt() {
        return prefs.getLong("updated", 0);
    }

    public void setUserInfo(UserInfo info) {
        prefs.edit().putString("contact", new JSONObject(info.getContact()).toString())
                .putLong("updated", System.currentTimeMillis()).apply();
    }
}
