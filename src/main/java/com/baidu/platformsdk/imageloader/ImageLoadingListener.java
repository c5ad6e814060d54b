/*
 * Callbacks for one image load; the task classes post the failure and cancellation calls through a
 * Handler.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;

public interface ImageLoadingListener
{
    void onLoadingStarted();

    void onLoadingFailed();

    void onLoadingComplete(Bitmap bitmap);

    void onLoadingCancelled();
}
