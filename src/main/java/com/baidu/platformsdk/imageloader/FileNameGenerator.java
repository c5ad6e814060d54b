package com.baidu.platformsdk.imageloader;

/**
 * Turns an image uri into the name of its disk cache file.
 */
public interface FileNameGenerator
{
    /**
     * The same uri must always give the same name, or its cached file is not found again.
     */
    String generate(String imageUri);
}
