/*
 * A bitmap store keyed by string; LruMemoryCache implements it with a byte-size limit.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;

public interface MemoryCache
{
    Bitmap get(String p0);

    boolean put(String p0, Bitmap p1);
}
