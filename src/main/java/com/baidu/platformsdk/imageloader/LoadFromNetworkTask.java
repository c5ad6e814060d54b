/*
 * Fetches an image over HTTP(S) into the disk cache, then decodes it from the cached file. run()
 * follows the same sequence as the disk task: wait while the engine is paused, check that the view
 * still wants this request, take the request's lock, load the bitmap, optionally process it and
 * put it in the memory cache, then post a DisplayBitmapTask. Unlike the disk task, a null bitmap
 * ends the request here, because tryLoadBitmap has already posted the failure.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class LoadFromNetworkTask implements Runnable
{
    private final ImageDownloader downloader;
    private final String uri;
    private final String cacheKey;
    private final ImageView imageView;
    private final ImageSize targetSize;
    private final DisplayImageOptions options;
    final ImageLoadingListener listener;
    private final ImageLoaderConfiguration configuration;
    private final ImageLoadingInfo loadingInfo;
    private final Handler handler;

    public LoadFromNetworkTask(final ImageLoaderConfiguration configuration, final ImageLoadingInfo loadingInfo, final Handler handler)
    {
        this.configuration = configuration;
        this.loadingInfo = loadingInfo;
        this.handler = handler;
        this.downloader = configuration.downloader;
        this.uri = loadingInfo.uri;
        this.cacheKey = loadingInfo.memoryCacheKey;
        this.imageView = loadingInfo.imageView;
        this.targetSize = loadingInfo.targetSize;
        this.options = loadingInfo.options;
        this.listener = loadingInfo.listener;
    }

    /**
     * Same rule as in the disk task: a key that no longer matches the view's current request means
     * cancel, and each such check posts onLoadingCancelled.
     */
    private boolean isTaskDead()
    {
        final boolean b = !this.cacheKey.equals(ImageLoaderEngine.getInstance().getLoadingUriForView(this.imageView));
        if (b)
        {
            this.handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    LoadFromNetworkTask.this.listener.onLoadingCancelled();
                }
            });
        }
        return b;
    }

    private Bitmap tryLoadBitmap()
    {
        File file = null;
        try
        {
            final String uri = this.uri;
            InputStream stream = null;
            try
            {
                if (uri.contains("http://") || uri.contains("https://"))
                {
                    stream = this.downloader.getStream(uri);
                }
                this.configuration.diskCache.save(uri, stream);
            }
            catch (IOException ex)
            {
                // A failed download or save is only printed; the disk cache is still read below,
                // so an entry written earlier can still be decoded.
                ex.printStackTrace();
            }
            finally
            {
                IoUtils.closeSilently(stream);
            }
            final File value = this.configuration.diskCache.get(this.uri);
            if (value != null)
            {
                file = value;
                // Decodes from the cached file rather than from the network stream, with the same
                // size, scale type and sample size as the disk task.
                final ImageDecoder imageDecoder = new ImageDecoder(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()), this.downloader, this.options);
                final Bitmap decode = imageDecoder.decode(this.targetSize, this.options.scaleType, ImageSizeUtils.defineSampleSize(this.imageView));
                if (decode != null)
                {
                    return decode;
                }
            }
            // No cache entry, or a null decode, leads to one failure callback and a null result.
            this.fireFailedEvent();
            return null;
        }
        catch (IOException ex2)
        {
            ex2.printStackTrace();
        }
        catch (OutOfMemoryError ex3)
        {
            ex3.printStackTrace();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        // Any throwable from the download, the save or the decode also ends in a single failure
        // callback.
        this.fireFailedEvent();
        return null;
    }

    private void fireFailedEvent()
    {
        if (!Thread.interrupted())
        {
            this.handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    LoadFromNetworkTask.this.listener.onLoadingFailed();
                }
            });
        }
    }

    @Override
    public final void run()
    {
        // Pauses on the engine's shared flag in the same way as LoadAndDisplayImageTask, and
        // returns without a callback if interrupted while waiting.
        final AtomicBoolean paused = ImageLoaderEngine.getInstance().paused;
        synchronized (paused)
        {
            while (paused.get())
            {
                try
                {
                    paused.wait();
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                    return;
                }
            }
        }
        if (this.isTaskDead())
        {
            return;
        }
        // Same per-request lock as the disk task, so a disk load and a network load of one request
        // never overlap in this section.
        final ReentrantLock lock = this.loadingInfo.lock;
        lock.lock();
        Bitmap bitmap = null;
        try
        {
            if (this.isTaskDead())
            {
                return;
            }
            // tryLoadBitmap has already posted the failure.
            if ((bitmap = this.tryLoadBitmap()) == null)
            {
                return;
            }
            if (this.isTaskDead() || Thread.interrupted())
            {
                return;
            }
            // The processed bitmap replaces the decoded one, so both the cache and the display get
            // the processed version.
            if (this.options.cacheInMemory)
            {
                bitmap = this.options.displayer.process(bitmap);
                this.configuration.memoryCache.put(this.cacheKey, bitmap);
            }
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
        finally
        {
            lock.unlock();
        }
        // Unlike the disk task, there is no further fallback; a live task always posts the
        // display.
        if (this.isTaskDead() || Thread.interrupted())
        {
            return;
        }
        final DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bitmap, this.loadingInfo);
        this.handler.post(displayBitmapTask);
    }
}
