/*
 * Indexes the items supplied by an EntryProvider by key at construction and hands out snapshots of
 * them; when keys repeat, only the last item supplied is kept.
 */
package com.baidu.gamesdk.cid.cesium.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheRegistry {

    private CacheRegistry.EntryProvider provider;
    private Map<String, CacheItem> entries = new HashMap<String, CacheItem>();

    public CacheRegistry(CacheRegistry.EntryProvider provider) {
        this.provider = provider;
        for (CacheItem item : provider.getItems()) {
            entries.put(item.getKey(), item);
        }
    }

    public List<CacheItem> getEntries() {
        // Returns a fresh list, so callers may change it without affecting the registry; its order
        // follows the HashMap and is unspecified.
        return new ArrayList<CacheItem>(entries.values());
    }

    public interface EntryProvider {
        List<CacheItem> getItems();
    }
}
