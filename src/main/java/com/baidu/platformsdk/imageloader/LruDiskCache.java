/*
 * Stores downloaded image bytes as files in an LRU-bounded directory managed by DiskLruCache. The
 * constructor checks its limits, turns zero limits into no limit, and opens the cache in the
 * primary directory or, if that fails, once in a fallback directory. get() and save() map each key
 * to a cache key: HTTP(S) URLs are hashed by the file name generator, and other keys are used as
 * they are. save() streams the data into an editor and commits only after a full copy.
 */
package com.baidu.platformsdk.imageloader;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class LruDiskCache implements DiskCache
{
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT;
    protected DiskLruCache lruCache;
    protected int bufferSize;
    protected Bitmap.CompressFormat compressFormat;
    protected int compressQuality;
    private File cacheDirectory;
    protected final FileNameGenerator fileNameGenerator;

    /**
     * Passes no fallback directory, a 100 MiB size cap and a file count of 0, which the main
     * constructor treats as unlimited.
     */
    public LruDiskCache(File cacheDirectory, final FileNameGenerator fileNameGenerator) throws IOException
    {
        this(cacheDirectory, null, fileNameGenerator, 104857600L, 0);
    }

    /**
     * A negative limit or a null directory or generator throws IllegalArgumentException. A limit
     * of 0 becomes the type's maximum value, so cacheMaxSize 0 means a size cap of Long.MAX_VALUE.
     */
    public LruDiskCache(File cacheDirectory, final File lastCacheDirectory, final FileNameGenerator fileNameGenerator, final long cacheMaxSize, final int cacheMaxFileCount) throws IOException
    {
        this.bufferSize = 32768;
        this.compressFormat = DEFAULT_COMPRESS_FORMAT;
        this.compressQuality = 100;
        if (cacheDirectory == null)
        {
            throw new IllegalArgumentException("cache dir 为空");
        }
        if (cacheMaxSize < 0L)
        {
            throw new IllegalArgumentException("cacheMaxSize 不能小于0");
        }
        if (cacheMaxFileCount < 0)
        {
            throw new IllegalArgumentException("cacheMaxFileCount 不能小于0");
        }
        if (fileNameGenerator == null)
        {
            throw new IllegalArgumentException("fileNameGenerator 不能为空");
        }
        long maxSize;
        if (cacheMaxSize == 0L)
        {
            maxSize = Long.MAX_VALUE;
        }
        else
        {
            maxSize = cacheMaxSize;
        }
        int maxFileCount;
        if (cacheMaxFileCount == 0)
        {
            maxFileCount = Integer.MAX_VALUE;
        }
        else
        {
            maxFileCount = cacheMaxFileCount;
        }
        this.cacheDirectory = lastCacheDirectory;
        this.fileNameGenerator = fileNameGenerator;
        this.openCache(cacheDirectory, lastCacheDirectory, maxSize, maxFileCount);
    }

    /**
     * The recursive call passes null as its own fallback, so there is at most one retry. If the
     * fallback also fails, that inner call throws its own exception out of this catch block.
     */
    private void openCache(final File directory, final File fallbackDirectory, final long maxSize, final int maxFileCount) throws IOException
    {
        try
        {
            this.lruCache = DiskLruCache.open(directory, maxSize, maxFileCount);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            if (fallbackDirectory != null)
            {
                this.openCache(fallbackDirectory, null, maxSize, maxFileCount);
            }
            if (this.lruCache == null)
            {
                throw ex;
            }
        }
    }

    // only http(s) URLs are hashed into file names, other keys are used as they are
    private String toCacheKey(final String s)
    {
        String generate = s;
        if (s.contains("http://") || s.contains("https://"))
        {
            generate = this.fileNameGenerator.generate(s);
        }
        return generate;
    }

    @Override
    public final File get(final String s)
    {
        DiskLruCache.Snapshot snapshot = null;
        try
        {
            // The snapshot is closed in finally even on success; the caller keeps only the File
            // path of the entry's first value.
            snapshot = this.lruCache.get(this.toCacheKey(s));
            if (snapshot == null)
            {
                return null;
            }
            return snapshot.files[0];
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (snapshot != null)
            {
                snapshot.close();
            }
        }
    }

    @Override
    public final boolean save(final String key, final InputStream inputStream) throws IOException
    {
        // When no editor is granted for the key, nothing is written and false is returned.
        final DiskLruCache.Editor edit = this.lruCache.edit(this.toCacheKey(key));
        if (edit == null)
        {
            return false;
        }
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(edit.newOutputStream(), this.bufferSize);
        try
        {
            IoUtils.copyStream(inputStream, bufferedOutputStream, this.bufferSize);
        }
        catch (Throwable t)
        {
            // On any failure the stream is closed and the edit aborted before rethrowing, so a
            // partial copy is never committed.
            IoUtils.closeSilently(bufferedOutputStream);
            edit.abort();
            throw t;
        }
        // Closing before commit means every byte is in the entry file when it is committed.
        IoUtils.closeSilently(bufferedOutputStream);
        edit.commit();
        return true;
    }

    static
    {
        DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    }
}
