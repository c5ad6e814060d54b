/*
 * Keeps decoded bitmaps in memory, limited by their total byte size rather than their count.
 * Entries sit in an access-ordered LinkedHashMap, so the first entry is always the least recently
 * used. put() updates the running byte total under the object's lock, then trimToSize() evicts
 * from the front until the total fits.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMemoryCache implements MemoryCache
{
    private final LinkedHashMap<String, Bitmap> map;
    private int currentSize;
    private int maxSize;

    public LruMemoryCache(final int maxSize)
    {
        if (maxSize <= 0)
        {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // The third argument, true, gives access order: get() moves an entry to the end, so
        // eviction removes entries that have gone longest without use.
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    private static int sizeOf(final Bitmap bitmap)
    {
        // Byte cost is row bytes times height; for example, a 100x100 ARGB_8888 bitmap has
        // 400-byte rows, so it counts 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Takes the lock separately for each eviction. A negative total, or a non-zero total with an
     * empty map, throws IllegalStateException.
     */
    private void trimToSize(final int n)
    {
        while (true)
        {
            synchronized (this)
            {
                if (this.currentSize < 0 || (this.map.isEmpty() && this.currentSize != 0))
                {
                    throw new IllegalStateException(this.getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                if (this.currentSize <= n || this.map.isEmpty())
                {
                    break;
                }
                final Map.Entry<String, Bitmap> entry = this.map.entrySet().iterator().next();
                if (entry == null)
                {
                    return;
                }
                final String s = entry.getKey();
                final Bitmap bitmap = entry.getValue();
                this.map.remove(s);
                this.currentSize -= sizeOf(bitmap);
            }
        }
    }

    @Override
    public final Bitmap get(final String key)
    {
        if (key == null)
        {
            throw new NullPointerException("key == null");
        }
        synchronized (this)
        {
            return this.map.get(key);
        }
    }

    @Override
    public final boolean put(final String key, final Bitmap bitmap)
    {
        if (key == null || bitmap == null)
        {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (this)
        {
            // Adds the new size first, then subtracts the size of any bitmap it replaced, so
            // putting the same key twice counts only the latest bitmap.
            this.currentSize += sizeOf(bitmap);
            final Bitmap put = this.map.put(key, bitmap);
            if (put != null)
            {
                this.currentSize -= sizeOf(put);
            }
        }
        // A single bitmap larger than maxSize is evicted at once by this trim, yet put still
        // returns true.
        this.trimToSize(this.maxSize);
        return true;
    }
}
