/*
 * Runs off the main thread and first tries to serve an image request from the disk cache. run()
 * waits while the engine's shared paused flag is set. It then takes the request's lock, decodes
 * the cached file (rotating it by its EXIF orientation), and may process the bitmap and store it
 * in the memory cache. After releasing the lock it posts a DisplayBitmapTask to the handler, or,
 * when nothing was decoded, submits a LoadFromNetworkTask to the executor. Before and after each
 * slow step it checks whether the view still wants this request, and stops when it does not.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class LoadAndDisplayImageTask implements Runnable
{
    private final ImageLoaderConfiguration configuration;
    private final ImageDownloader downloader;
    final String uri;
    private final String cacheKey;
    private final ImageView imageView;
    private final ImageSize targetSize;
    private final DisplayImageOptions options;
    final ImageLoadingListener listener;
    private final ImageLoadingInfo loadingInfo;
    private final Handler handler;
    private final ExecutorService taskExecutor;

    public LoadAndDisplayImageTask(final ImageLoaderConfiguration configuration, final ImageLoadingInfo loadingInfo, final Handler handler, final ExecutorService taskExecutor)
    {
        this.configuration = configuration;
        this.loadingInfo = loadingInfo;
        this.handler = handler;
        this.taskExecutor = taskExecutor;
        this.downloader = configuration.downloader;
        this.uri = loadingInfo.uri;
        this.cacheKey = loadingInfo.memoryCacheKey;
        this.imageView = loadingInfo.imageView;
        this.targetSize = loadingInfo.targetSize;
        this.options = loadingInfo.options;
        this.listener = loadingInfo.listener;
    }

    /**
     * Returns null for a null file. Otherwise it decodes through ImageDecoder, giving it the file
     * path as a file-scheme URI, the target size, the scale type and a sample size taken from the
     * view.
     */
    private Bitmap decodeFileWithRotation(final File file) throws IOException
    {
        Bitmap bitmap = null;
        if (file != null)
        {
            final ImageDecoder decoder = new ImageDecoder(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()), this.downloader, this.options);
            final Bitmap decode = decoder.decode(this.targetSize, this.options.scaleType, ImageSizeUtils.defineSampleSize(this.imageView));
            ExifInterface exifInterface = null;
            try
            {
                exifInterface = new ExifInterface(file.getPath());
            }
            catch (IOException ex)
            {
                // An unreadable EXIF block only skips rotation; the decoded bitmap is still
                // returned as it is.
                ex.printStackTrace();
            }
            if (exifInterface != null)
            {
                // EXIF orientation tag to rotation in degrees, -1 when no rotation is needed
                final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int degrees;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                {
                    degrees = 270;
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                {
                    degrees = 180;
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                {
                    degrees = 90;
                }
                else
                {
                    degrees = -1;
                }
                // Draws a rotated copy with filtering and recycles the original. For example, a
                // 400x300 bitmap tagged ROTATE_90 comes back as 300x400.
                if (degrees != -1)
                {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate((float)degrees);
                    bitmap = Bitmap.createBitmap(decode, 0, 0, decode.getWidth(), decode.getHeight(), matrix, true);
                    decode.recycle();
                    return bitmap;
                }
            }
            bitmap = decode;
        }
        return bitmap;
    }

    /**
     * A task is dead once the engine's current key for this view differs from this task's key, for
     * example after the view is given a new URI. Every check that finds it dead posts
     * onLoadingCancelled, so one run can post it more than once.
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
                    LoadAndDisplayImageTask.this.listener.onLoadingCancelled();
                    Log.i("jdoe", "checkTaskIsNotActual onLoadingCancelled" + LoadAndDisplayImageTask.this.uri);
                }
            });
        }
        return b;
    }

    /**
     * A missing cache entry or a missing file returns null without a failure callback, which sends
     * run() on to the network task.
     */
    private Bitmap tryLoadBitmap()
    {
        final File value = this.configuration.diskCache.get(this.uri);
        Bitmap decodeFileWithRotation = null;
        if (value == null) {
            return null;
        }
        try {
            final boolean exists = value.exists();
            if (exists) {
                final File file = value;
                decodeFileWithRotation = this.decodeFileWithRotation(file);
                if (decodeFileWithRotation == null) {
                    return decodeFileWithRotation;
                }
                else {
                    return decodeFileWithRotation;
                }
            }
            else {
                return decodeFileWithRotation;
            }
        }
        catch (IOException exception) {
            exception.printStackTrace();
            this.fireFailedEvent();
            if (value.exists()) {
                value.delete();
            }
            return null;
        }
        catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        catch (Throwable exception) {
            exception.printStackTrace();
        }
        // OutOfMemoryError and other throwables land here and post a single failure.
        this.fireFailedEvent();
        return null;
    }

    private void fireFailedEvent()
    {
        // Thread.interrupted() also clears the interrupt flag, so a later check in the same run
        // will not see it.
        if (!Thread.interrupted())
        {
            this.handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    LoadAndDisplayImageTask.this.listener.onLoadingFailed();
                }
            });
        }
    }

    @Override
    public final void run()
    {
        // All tasks share the engine's AtomicBoolean as a monitor. The loop re-checks the flag
        // after each wake-up, so a task only continues once the flag is false.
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
                    // An interrupt while paused ends the task without any listener callback.
                    return;
                }
            }
        }
        if (this.isTaskDead())
        {
            return;
        }
        // Tasks built from the same ImageLoadingInfo share this lock, so their cache reads and
        // memory cache writes run one at a time. Returning inside the try still unlocks through
        // finally.
        final ReentrantLock lock = this.loadingInfo.lock;
        lock.lock();
        Bitmap bitmap = null;
        try
        {
            // Checked again because the view may have been rebound while this thread waited for
            // the lock.
            if (this.isTaskDead())
            {
                return;
            }
            bitmap = this.tryLoadBitmap();
            if (this.isTaskDead() || Thread.interrupted())
            {
                return;
            }
            // Only the output of the displayer's process step goes into the memory cache; when
            // cacheInMemory is false, the bitmap is displayed without that step.
            if (this.options.cacheInMemory && bitmap != null)
            {
                bitmap = this.options.displayer.process(bitmap);
                this.configuration.memoryCache.put(this.cacheKey, bitmap);
            }
        }
        catch (Exception ex2)
        {
            // An exception here is printed, and the task goes on with whatever bitmap it already
            // had.
            ex2.printStackTrace();
        }
        finally
        {
            lock.unlock();
        }
        // Checked after unlocking so that neither a display nor a network request is started for a
        // view that has moved on.
        if (this.isTaskDead() || Thread.interrupted())
        {
            return;
        }
        if (bitmap != null)
        {
            final DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bitmap, this.loadingInfo);
            this.handler.post(displayBitmapTask);
            return;
        }
        // not in the disk cache: load it from the network
        this.taskExecutor.submit(new LoadFromNetworkTask(this.configuration, this.loadingInfo, this.handler));
    }
}
