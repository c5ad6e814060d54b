package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;

/**
 * Runs on the main thread: shows the bitmap if the view still waits for this image, else reports
 * the load as cancelled.
 */
public final class DisplayBitmapTask implements Runnable
{
    private final Bitmap bitmap;
    private final ImageLoadingInfo loadingInfo;

    public DisplayBitmapTask(final Bitmap bitmap, final ImageLoadingInfo loadingInfo)
    {
        this.bitmap = bitmap;
        this.loadingInfo = loadingInfo;
    }

    @Override
    public void run()
    {
        final String key = ImageLoaderEngine.getInstance().getLoadingUriForView(this.loadingInfo.imageView);
        // The view may have been given another image since this load began; a stale bitmap is
        // never shown, and the load is reported cancelled instead.
        if (!this.loadingInfo.memoryCacheKey.equals(key))
        {
            this.loadingInfo.listener.onLoadingCancelled();
            return;
        }
        this.loadingInfo.options.displayer.display(this.bitmap, this.loadingInfo.imageView);
        this.loadingInfo.listener.onLoadingComplete(this.bitmap);
    }
}
