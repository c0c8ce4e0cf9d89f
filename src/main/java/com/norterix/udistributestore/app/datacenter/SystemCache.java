/*
 * Parcelable store of named domains, each a map from key to value, sent across the binder
 * interface and held by the service. writeToParcel frames the data with string markers and writes
 * each domain as its name followed by a Bundle. The Parcel constructor reads it back by scanning
 * for the domain start marker. containsEntry answers whether a domain exists, is non-null and has
 * a given key.
 */
package com.norterix.udistributestore.app.datacenter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;

public class SystemCache implements Parcelable {
    public static final Creator<SystemCache> CREATOR = new Creator<SystemCache>() {

        @Override
        public SystemCache createFromParcel(Parcel source) {
            return new SystemCache(source);
        }

        @Override
        public SystemCache[] newArray(int size) {
            return new SystemCache[size];
        }
    };

    /**
     * The outer key is the domain name and the inner map holds that domain's entries. A value
     * survives parceling only if it is an Integer, Long, Boolean, Float, Double or String.
     */
    private ArrayMap<String, ArrayMap<String, Object>> domains;

    public SystemCache() {
        domains = new ArrayMap<String, ArrayMap<String, Object>>();
    }

    public SystemCache(Parcel source) {
        domains = new ArrayMap<String, ArrayMap<String, Object>>();

        // Reads strings until the parcel is exhausted. Any tag other than the domain start marker
        // is read and skipped, including the outer start and end markers and the domain end
        // marker. Because it reads to the end, nothing may follow a SystemCache in the same
        // parcel.
        while (source.dataAvail() > 0) {
            String tag = source.readString();
            if (tag.equals("@domain:start#")) {

                String domainName = source.readString();
                ArrayMap<String, Object> domain = new ArrayMap<String, Object>();

                Bundle bundle = source.readBundle();
                for (String key : bundle.keySet()) {
                    domain.put(key, bundle.get(key));
                }

                domains.put(domainName, domain);
            }
        }
    }

    @Override
    public int describeContents() {
        return domains.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int pos) {
        dest.writeString("@udistributestore:start#");

        // An empty map still writes the outer start and end markers, which the reader skips,
        // giving an empty cache on the other side.
        if (domains != null && domains.size() > 0) {
            Iterator<Map.Entry<String, ArrayMap<String, Object>>> it = domains.entrySet().iterator();

            while (it.hasNext()) {
                dest.writeString("@domain:start#");
                Map.Entry<String, ArrayMap<String, Object>> item = it.next();

                dest.writeString(item.getKey());

                Iterator<Map.Entry<String, Object>> entries = item.getValue().entrySet().iterator();
                Bundle bundle = new Bundle();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    String key = entry.getKey();
                    Object val = entry.getValue();

                    // Values of any other type, including null, are left out of the bundle and are
                    // missing on the receiving side.
                    if (val instanceof Integer) {
                        bundle.putInt(key, (Integer) val);
                    } else if (val instanceof Long) {
                        bundle.putLong(key, (Long) val);
                    } else if (val instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) val);
                    } else if (val instanceof Float) {
                        bundle.putFloat(key, (Float) val);
                    } else if (val instanceof Double) {
                        bundle.putDouble(key, (Double) val);
                    } else if (val instanceof String) {
                        bundle.putString(key, (String) val);
                    }
                }

                dest.writeBundle(bundle);

                dest.writeString("@domain:end#");
            }
        }

        dest.writeString("@udistributestore:end#");
    }

    public ArrayMap getDomains() {
        return domains;
    }

    @Override
    public String toString() {
        return domains.toString();
    }

    public boolean containsEntry(String domainName, String keyName) {
        // Example: if domain "a" holds key "x", then ("a","x") is true, while ("a","y") and
        // ("b","x") are both false.
        return domains == null ? false : (domains.containsKey(domainName) && (domains.get(domainName) != null) && domains.get(domainName).containsKey(keyName));
    }
}
