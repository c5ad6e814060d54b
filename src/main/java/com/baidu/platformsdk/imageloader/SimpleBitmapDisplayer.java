/*
 * A displayer with no transformation: process returns its input, and display sets the bitmap on
 * the view and returns it.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class SimpleBitmapDisplayer implements BitmapDisplayer
{
    @Override
    public final Bitmap process(final Bitmap bitmap)
    {
        // Because this returns its input, the tasks cache the decoded bitmap unchanged.
        return bitmap;
    }

    @Override
    public final Bitmap display(final Bitmap bitmap, final ImageView imageView)
    {
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }
}
