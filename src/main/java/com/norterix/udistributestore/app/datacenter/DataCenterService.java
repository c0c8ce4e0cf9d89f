/*
 * Bound service that holds one SystemCache in memory and exposes it to clients through a
 * SystemCacheManager binder. The cache is loaded from CacheStorage in onCreate and written back in
 * onDestroy, in onLowMemory and on every setCache call, so the stored copy follows each
 * replacement. Clients can read the whole cache, replace it, or ask whether a domain holds a key.
 */
package com.norterix.udistributestore.app.datacenter;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class DataCenterService extends Service {
    /**
     * Starts as the empty cache built in the constructor; onCreate then fills it through
     * CacheStorage.load, and setCache swaps the reference.
     */
    SystemCache cache = null;

    public DataCenterService() {
        cache = new SystemCache();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isServiceRunning(this);
        CacheStorage.load(this, cache);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        try {
            // Any save failure is rethrown as an unchecked exception, in which case
            // super.onDestroy is not reached.
            CacheStorage.save(this, cache);
        } catch (Exception ex) {
            throw new RuntimeException();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        try {
            CacheStorage.save(this, cache);
        } catch (Exception ex) {
            throw new RuntimeException();
        }
        super.onLowMemory();
    }

    private final SystemCacheManager.Stub binder = new SystemCacheManager.Stub() {

        @Override
        public void setCache(SystemCache cache) {
            Log.d("StoreDataCenter", "Synchronized:" + cache.toString());
            DataCenterService.this.cache = cache;
            try {
                CacheStorage.save(DataCenterService.this.getApplicationContext(), DataCenterService.this.cache);
            } catch (Exception ex) {
                throw new RuntimeException();
            }
        }

        @Override
        public SystemCache getCache() {
            return DataCenterService.this.cache;
        }

        @Override
        public boolean hasEntry(String domain, String key) {
            // The cache can be null once a client sends a null cache to setCache; in that case
            // this answers false instead of throwing.
            return (DataCenterService.this.cache == null) ? false : DataCenterService.this.cache.containsEntry(domain, key);
        }
    };

    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services are checked, and each is matched against this class's
        // fully qualified name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals("com.norterix.udistributestore.app.datacenter.DataCenterService")) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
