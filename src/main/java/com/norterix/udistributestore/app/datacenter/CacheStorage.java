/*
 * Persists a cache of named domains, each a map from string keys to simple values, to Android
 * shared preferences and reads it back. save writes each domain to a private preferences file
 * named after it, then writes the list of domain names as a JSON array under "keys" in a separate
 * index file. load reads that index, then reads each listed file into a fresh map on the cache.
 * Only names in the index are ever reloaded.
 */
package com.norterix.udistributestore.app.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheStorage {
    public static final void save(Context ctx, SystemCache cache) {

        if (cache.getDomains().size() >= 0) {
            Iterator<Map.Entry<String, ArrayMap<String, Object>>> it = cache.getDomains().entrySet().iterator();

            SharedPreferences prefs = ctx.getSharedPreferences("yiguopersist", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            JSONArray domains = new JSONArray();

            while (it.hasNext()) {
                Map.Entry<String, ArrayMap<String, Object>> item = it.next();
                JSONObject jObj = new JSONObject();
                // each domain is stored in its own preferences file named after it
                domains.put(item.getKey());
                Iterator<Map.Entry<String, Object>> entries = item.getValue().entrySet().iterator();
                SharedPreferences pref = ctx.getSharedPreferences(item.getKey(), Context.MODE_PRIVATE);
                // Clearing first makes the file match the domain exactly, so keys removed from the
                // map since the last save are gone from disk too.
                SharedPreferences.Editor e = pref.edit().clear();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();

                    // Only Integer, Double, Long, Float, String and Boolean values are written; a
                    // value of any other type is skipped without notice.
                    if (entry.getValue() instanceof Integer) {
                        e.putInt(entry.getKey(), (Integer) entry.getValue());
                    }

                    // Preferences have no double type, so a Double is narrowed to float and comes
                    // back from load as a Float, possibly losing precision.
                    if (entry.getValue() instanceof Double) {
                        e.putFloat(entry.getKey(), ((Double) entry.getValue()).floatValue());
                    }

                    if (entry.getValue() instanceof Long) {
                        e.putLong(entry.getKey(), (Long) entry.getValue());
                    }

                    if (entry.getValue() instanceof Float) {
                        e.putFloat(entry.getKey(), (Float) entry.getValue());
                    }

                    if (entry.getValue() instanceof String) {
                        e.putString(entry.getKey(), (String) entry.getValue());
                    }

                    if (entry.getValue() instanceof Boolean) {
                        e.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    }

                }
                e.commit();
            }

            // The index names only the domains present in this save.
            editor.putString("keys", domains.toString());
            editor.commit();
        }
    }

    public static final void load(Context ctx, SystemCache cache) {
        Assert.assertNotNull(cache.getDomains());

        SharedPreferences pref = ctx.getSharedPreferences("yiguopersist", Context.MODE_PRIVATE);

        // With no index saved yet this yields "[]", so a first load adds nothing.
        String ks = pref.getString("keys", new JSONArray().toString());

        if (ks != null) {
            try {
                JSONArray keys = new JSONArray(ks);
                final int length = keys.length();
                for (int index = 0; index < length; ++index) {
                    String key = keys.getString(index);
                    ArrayMap<String, Object> map = new ArrayMap<>();

                    SharedPreferences p = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);

                    Map<String, ?> allEntries = p.getAll();
                    // A domain whose file is empty still gets an empty map.
                    if (allEntries != null && allEntries.size() > 0) {
                        map.putAll(allEntries);
                    }

                    // This replaces any map already held under the same name; domains not named in
                    // the index stay untouched.
                    cache.getDomains().put(key, map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed index empties the whole cache, including domains read earlier in
                // this loop and any present before the call.
                cache.getDomains().clear();
            }
        }
    }
}
