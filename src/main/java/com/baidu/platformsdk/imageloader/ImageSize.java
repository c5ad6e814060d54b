package com.baidu.platformsdk.imageloader;

/**
 * Width and height in pixels that an image is decoded for.
 */
public final class ImageSize
{
    /**
     * ImageDecoder uses both values as the bound when choosing the sample size.
     */
    public final int width;
    public final int height;

    public ImageSize(final int width, final int height)
    {
        this.width = width;
        this.height = height;
    }
}
