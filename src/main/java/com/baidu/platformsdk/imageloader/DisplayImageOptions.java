package com.baidu.platformsdk.imageloader;

/**
 * How a loaded image is kept and shown.
 */
public final class DisplayImageOptions
{
    public boolean cacheInMemory;
    public BitmapDisplayer displayer;
    /** ImageSizeUtils.FIT or ImageSizeUtils.CROP. */
    public int scaleType;

    /** Kept in memory, shown as it is, fitted into the target size. */
    public static DisplayImageOptions createDefault()
    {
        final DisplayImageOptions options = new DisplayImageOptions();
        options.cacheInMemory = true;
        options.displayer = new SimpleBitmapDisplayer();
        // FIT samples the image down until it fits the target size; see ImageDecoder.decode.
        options.scaleType = ImageSizeUtils.FIT;
        return options;
    }
}
