/*
 * Binds DataCenterService the way a client would and then talks to it only through raw Binder
 * transactions built like an AIDL proxy's. Code 3 sets the cache, code 2 asks whether a domain
 * holds a key, and code 1 reads the cache. The test sets a cache with one domain and checks two
 * keys. It then destroys the service, binds a fresh instance and reads the same values back, so
 * the cache has to be kept beyond a single service instance.
 */
package com.norterix.udistributestore.app.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.util.ArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** Nothing in the app binds the data center: a client binds it as Android would and calls it through its Binder. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aCacheSetThroughTheBinderOutlivesTheService() throws Exception {
        ServiceController<DataCenterService> first = Robolectric.buildService(DataCenterService.class).create();
        IBinder binder = bind(first);
        SystemCache cache = new SystemCache();
        ArrayMap<String, Object> home = new ArrayMap<>();
        home.put("city", "上海");
        home.put("count", 3);
        cache.getDomains().put("home", home);
        call(binder, 3, cache, null, null); // setCache
        assertTrue(hasEntry(binder, "home", "city"));
        assertFalse(hasEntry(binder, "home", "street"));
        first.destroy();

        IBinder again = bind(Robolectric.buildService(DataCenterService.class).create());
        Parcel reply = call(again, 1, null, null, null); // getCache
        // A 1 here is the non-null marker written before a parcelable return value; the cache
        // itself follows and is read with its CREATOR.
        assertEquals(1, reply.readInt());
        ArrayMap<String, Object> domain =
                (ArrayMap<String, Object>) SystemCache.CREATOR.createFromParcel(reply).getDomains().get("home");
        assertEquals("上海", domain.get("city"));
        assertEquals(3, domain.get("count"));
    }

    /** The host hands the service's Binder to a client's bindService. */
    private static IBinder bind(ServiceController<DataCenterService> service) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DataCenterService.class);
        // Registers the service's own onBind result with Robolectric, so the application's
        // bindService hands that Binder to the connection.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        // A one-slot array lets the anonymous connection store the Binder it receives.
        IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName n, IBinder b) {
                bound[0] = b;
            }

            @Override
            public void onServiceDisconnected(ComponentName n) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is delivered on the main looper, so the looper must be idled
        // before bound[0] is set; without this, null would be returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    private static boolean hasEntry(IBinder binder, String domain, String key) throws Exception {
        return call(binder, 2, null, domain, key).readInt() == 1;
    }

    /** One transaction as a remote proxy of SystemCacheManager makes it; the reply after its exception header. */
    private static Parcel call(IBinder binder, int code, SystemCache cache, String a, String b) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.norterix.udistributestore.app.datacenter.SystemCacheManager");
        if (cache != null) {
            // As a generated proxy does, a non-null parcelable argument is preceded by 1.
            data.writeInt(1);
            cache.writeToParcel(data, 0);
        }
        if (a != null) {
            data.writeString(a);
            data.writeString(b);
        }
        // Rewinds the request so the service reads it from its start; the reply is rewound the
        // same way before it is read here.
        data.setDataPosition(0);
        binder.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        // Consumes the exception header and rethrows any exception the service reported, leaving
        // the reply positioned at the result.
        reply.readException();
        return reply;
    }
}
