package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image for a target size: the image is sampled down by powers of two while it stays
 * at least the target size (CROP) or until it fits in it (FIT).
 */
public final class ImageDecoder
{
    private final String uri;
    private final ImageDownloader downloader;
    private final DisplayImageOptions options;

    public ImageDecoder(final String uri, final ImageDownloader downloader, final DisplayImageOptions options)
    {
        this.uri = uri;
        this.downloader = downloader;
        this.options = options;
    }

    /**
     * Opens the uri twice, once for the bounds only and once to decode, so the downloader must be
     * able to open it again. A minSampleSize below 1 counts as 1.
     */
    public Bitmap decode(final ImageSize targetSize, final int scaleType, final int minSampleSize) throws IOException
    {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream stream = this.downloader.getStream(this.uri);
        try
        {
            BitmapFactory.decodeStream(stream, null, bounds);
        }
        finally
        {
            IoUtils.closeSilently(stream);
        }
        // BitmapFactory leaves the bounds non-positive when it cannot read the stream.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
        {
            throw new IOException("Image can't be decoded: " + this.uri);
        }
        int sampleSize = Math.max(1, minSampleSize);
        final int width = bounds.outWidth;
        final int height = bounds.outHeight;
        if (scaleType == ImageSizeUtils.CROP)
        {
            // Example: a 1000x800 image for a 200x200 target gives 4 (250x200), because 8 would
            // make it 125x100, below the target.
            while (width / (sampleSize * 2) >= targetSize.width && height / (sampleSize * 2) >= targetSize.height)
            {
                sampleSize *= 2;
            }
        }
        else
        {
            // Example: the same 1000x800 image for 200x200 gives 8 (125x100), because at 4 it is
            // still 250x200.
            while (width / sampleSize > targetSize.width || height / sampleSize > targetSize.height)
            {
                sampleSize *= 2;
            }
        }
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        stream = this.downloader.getStream(this.uri);
        try
        {
            // May still be null if this second read cannot be decoded.
            return BitmapFactory.decodeStream(stream, null, decodeOptions);
        }
        finally
        {
            IoUtils.closeSilently(stream);
        }
    }
}
