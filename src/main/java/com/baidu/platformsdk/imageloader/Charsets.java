package com.baidu.platformsdk.imageloader;

import java.nio.charset.Charset;

/**
 * The one charset the disk cache journal is written in.
 */
final class Charsets
{
    /**
     * Keys and sizes in the journal must be ASCII; other characters do not survive a write and
     * read.
     */
    static final Charset SUPPORTED = Charset.forName("US-ASCII");
}
