package com.norterix.udistributestore.app.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.util.ArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheStorageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void cacheSavedToPreferencesLoadsBackByDomain() {
        SystemCache cache = new SystemCache();
        ArrayMap<String, Object> home = new ArrayMap<>();
        home.put("city", "上海");
        home.put("count", 3);
        cache.getDomains().put("home", home);
        CacheStorage.save(RuntimeEnvironment.getApplication(), cache);

        SystemCache loaded = new SystemCache();
        CacheStorage.load(RuntimeEnvironment.getApplication(), loaded);

        assertTrue(loaded.containsEntry("home", "city"));
        assertEquals("上海", ((ArrayMap<String, Object>) loaded.getDomains().get("home")).get("city"));
        assertEquals(3, ((ArrayMap<String, Object>) loaded.getDomains().get("home")).get("count"));
    }
}
