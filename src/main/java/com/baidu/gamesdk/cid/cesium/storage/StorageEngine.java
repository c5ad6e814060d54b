package com.baidu.gamesdk.cid.cesium.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named key-value stores kept in SharedPreferences.
 */
public class StorageEngine {
    private final StoreProvider storeProvider;

    public StorageEngine(Context context) {
        storeProvider = new StoreProvider(context);
    }

    public StoreProvider getStoreProvider() {
        return storeProvider;
    }

    public static class StoreProvider {
        private final Context context;

        StoreProvider(Context context) {
            this.context = context;
        }

        public KeyValueStore getStore(String name) {
            // Each call wraps a new view. The same name shares the data, and MODE_PRIVATE keeps it
            // within this app.
            return new KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
        }
    }

    public static class KeyValueStore {
        private final SharedPreferences prefs;

        KeyValueStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** commitNow: written before returning, else in the background. */
        public void put(String key, String value, boolean commitNow) {
            SharedPreferences.Editor editor = prefs.edit().putString(key, value);
            if (commitNow) {
                editor.commit();
            } else {
                editor.apply();
            }
        }

        public String get(String key, boolean flag) {
            // flag is ignored. A missing key gives null.
            return prefs.getString(key, null);
        }
    }
}
