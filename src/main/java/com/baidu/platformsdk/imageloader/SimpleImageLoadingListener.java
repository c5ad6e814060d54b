/*
 * A listener whose four callbacks all do nothing, for callers that must pass a listener but need
 * no reaction to load events.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;

public final class SimpleImageLoadingListener implements ImageLoadingListener
{
    @Override
    public final void onLoadingStarted()
    {
    }

    @Override
    public final void onLoadingFailed()
    {
    }

    @Override
    public final void onLoadingComplete(final Bitmap bitmap)
    {
    }

    @Override
    public final void onLoadingCancelled()
    {
    }
}
