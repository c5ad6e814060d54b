/*
 * Carries everything one load request needs: the target view, decode size, options, listener and a
 * shared lock. It also computes the memory cache key once, so the disk task and the network task
 * agree on it.
 */
package com.baidu.platformsdk.imageloader;

import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

public final class ImageLoadingInfo
{
    final String uri;
    final ImageView imageView;
    final ImageSize targetSize;
    final DisplayImageOptions options;
    final ImageLoadingListener listener;
    final ReentrantLock lock;
    final String memoryCacheKey;

    public ImageLoadingInfo(final String uri, final ImageView imageView, final ImageSize targetSize, final DisplayImageOptions options, final ImageLoadingListener listener, final ReentrantLock lock)
    {
        // Percent-encodes the URI, leaving the listed characters unescaped, so "/" and ":" survive
        // but a space becomes "%20".
        this.uri = Uri.encode(uri, "@#&=*+-_.,:!?()/~'%");
        this.imageView = imageView;
        this.targetSize = targetSize;
        this.options = options;
        this.listener = listener;
        this.lock = lock;
        // The key is built from the raw uri argument, not the encoded field, so the disk lookup
        // and the memory cache key can differ for URIs with escaped characters.
        this.memoryCacheKey = MemoryCacheUtils.generateKey(uri, targetSize, options);
    }
}
