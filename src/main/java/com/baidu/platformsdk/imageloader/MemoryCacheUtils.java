/*
 * Builds the memory cache key from the URI, the target size and the displayer class.
 */
package com.baidu.platformsdk.imageloader;

public final class MemoryCacheUtils
{
    public static String generateKey(final String s, final ImageSize imageSize, final DisplayImageOptions displayImageOptions)
    {
        // Class.getName returns the fully qualified name, and any name not equal to the bare
        // string is appended to the URI, giving for example "a.png" + name + "_100x80" instead of
        // "a.png_100x80".
        if (!displayImageOptions.displayer.getClass().getName().equals("SimpleBitmapDisplayer"))
        {
            return String.format("%1$s_%2$dx%3$d", s + displayImageOptions.displayer.getClass().getName(), imageSize.width, imageSize.height);
        }
        return String.format("%1$s_%2$dx%3$d", s, imageSize.width, imageSize.height);
    }
}
