/*
 * Defines the base type for cached entries that carry a key and a timestamp, can be sorted newest
 * first, and produce a Result when executed with a code and Options. attach must run before a
 * subclass uses storage or environment, because it is what fills both from the engine's "cs"
 * store. JsonStore is a separate helper that keeps a JSON snapshot under a storage key derived
 * from its name. Its dirty flag makes save write only after a change, or before the first
 * successful load.
 */
package com.baidu.gamesdk.cid.cesium.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.gamesdk.cid.cesium.HashResult;
import com.baidu.gamesdk.cid.cesium.storage.StorageEngine;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CacheItem {

    // Newest first; equal timestamps are ordered by key.
    public static Comparator<CacheItem> byRecency = new Comparator<CacheItem>() {
        @Override
        public final int compare(CacheItem item1, CacheItem item2) {
            // Example: timestamps 200 and 100 give diff 100, so the first item sorts before the
            // second. Ties call compareTo on item1's key, so keys must be non-null when timestamps
            // match.
            long diff = item1.getTimestamp() - item2.getTimestamp();
            if (diff != 0L) {
                return diff > 0L ? -1 : 1;
            } else {
                return item1.getKey().compareTo(item2.getKey());
            }
        }
    };

    /**
     * Both environment and storage stay null until attach is called.
     */
    protected CacheItem.Environment environment;
    private final String key;
    private long timestamp;
    protected StorageEngine.KeyValueStore storage;

    public CacheItem(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public abstract static class JsonStore {

        private StorageEngine.KeyValueStore storage;
        private String storageKey;
        private String name;
        /**
         * Starts true, so the first save writes even if nothing was loaded.
         */
        private boolean dirty = true;

        public JsonStore(StorageEngine.KeyValueStore storage, String name) {
            this.storage = storage;
            this.name = name;
            // Flag 3 is Base64.NO_PADDING combined with Base64.NO_WRAP, so the key has no trailing
            // '=' and no line breaks.
            storageKey = "target-pkg-"
                    + Base64.encodeToString(name.getBytes(), 3);
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        /**
         * Returns true only when a dirty snapshot was written. A clean store returns false, and so
         * does any exception from saveTo or put; after an exception the flag stays true, so the
         * next save tries again.
         */
        public boolean save() {
            if (dirty) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    saveTo(jsonObject);
                    storage.put(storageKey, jsonObject.toString(), true);
                    setDirty(false);
                    return true;
                } catch (Exception e) {
                }
            }
            return false;
        }

        /**
         * Returns false for a missing or empty value and for text that fails to parse or that
         * loadFrom rejects. In those cases the dirty flag keeps its old value, and loadFrom may
         * already have applied part of the data.
         */
        public boolean load() {
            String text = storage.get(storageKey, true);
            if (!TextUtils.isEmpty(text)) {
                try{
                    JSONObject rootObject = new JSONObject(text);
                    loadFrom(rootObject);
                    setDirty(false);
                    return true;
                } catch (Exception e) {
                }
            }
            return false;
        }

        public abstract void loadFrom(JSONObject jsonObject) throws JSONException;

        public abstract void saveTo(JSONObject jsonObject) throws JSONException;
    }

    public static class Environment {
        public StorageEngine engine;
        public Context context;
    }

    public static class Options {
        public boolean enabled;
    }

    public static class Marker {
    }

    public static class Result {

        /**
         * Only code 0 counts as success, so ofCode(0) is a success with no value.
         */
        public static Result ofCode(int code) {
            return new Result(code, null, null);
        }

        public static Result ofValue(HashResult.HashValue value) {
            return new Result(0, value, null);
        }

        public static Result failure() {
            // -1 marks a failure with neither value nor error.
            return new Result(-1, null, null);
        }

        public boolean isSuccess() {
            return code == 0;
        }

        public int code;
        public HashResult.HashValue value;
        public Exception error;

        public Result(int code, HashResult.HashValue value, Exception error) {
            this.code = code;
            this.value = value;
            this.error = error;
        }
    }

    public final void attach(Environment environment) {
        this.environment = environment;
        // Each call replaces both fields; environment.engine must be non-null or this throws.
        this.storage = environment.engine.getStoreProvider().getStore("cs");
    }

    public abstract void process(Marker marker);

    public abstract Result execute(String code, Options options);

    public long getTimestamp() {
        return timestamp;
    }

    public String getKey() {
        return key;
    }
}
