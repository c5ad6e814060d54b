/*
 * Collects the image loader's settings into one immutable object built through the nested Builder.
 * The Builder starts with fixed numeric defaults, then build() fills every still-null collaborator
 * (disk cache, memory cache, downloader, display options) and reads the screen size before calling
 * the private constructor. The constructor copies the Builder's fields and creates two thread
 * factories: one for download threads and one for cache-reading threads, each setting its own
 * priority. Caches, downloader and file name generator are package-private, so only code in this
 * package reads them.
 */
package com.baidu.platformsdk.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.ThreadFactory;

public final class ImageLoaderConfiguration
{
    public final int threadPoolSize;
    final int threadPriority;
    public final int tasksProcessingType;
    final int cacheThreadPriority;
    public final MemoryCache memoryCache;
    final DiskCache diskCache;
    final ImageDownloader downloader;
    public final DisplayImageOptions defaultDisplayImageOptions;
    final FileNameGenerator fileNameGenerator;
    public final int maxImageWidthForMemoryCache;
    public final int maxImageHeightForMemoryCache;
    public final ThreadFactory threadFactory;
    public final int distributorPoolSize;
    public final ThreadFactory distributorThreadFactory;

    /**
     * Reached only through Builder.build(), which has already filled the null collaborators.
     */
    private ImageLoaderConfiguration(final Builder builder)
    {
        this.memoryCache = builder.memoryCache;
        this.diskCache = builder.diskCache;
        this.downloader = builder.downloader;
        this.defaultDisplayImageOptions = builder.displayOptions;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.threadPoolSize = builder.threadPoolSize;
        this.threadPriority = builder.threadPriority;
        this.tasksProcessingType = builder.tasksProcessingType;
        this.cacheThreadPriority = builder.cacheThreadPriority;
        // The memory cache limits are the screen size that the Builder read from the display
        // metrics.
        this.maxImageWidthForMemoryCache = builder.screenWidth;
        this.maxImageHeightForMemoryCache = builder.screenHeight;
        // The cache-reading tasks get a pool as large as the download pool.
        this.distributorPoolSize = builder.threadPoolSize;
        // The anonymous factory keeps a reference to the builder and reads threadPriority each
        // time a thread is made, so changing the builder after build() changes the priority of
        // later threads.
        this.threadFactory = new ThreadFactory()
        {
            @Override
            public final Thread newThread(final Runnable runnable)
            {
                final Thread thread = new Thread(runnable);
                thread.setPriority(builder.threadPriority);
                return thread;
            }
        };
        // Same as above, but cache-reading threads get cacheThreadPriority.
        this.distributorThreadFactory = new ThreadFactory()
        {
            @Override
            public final Thread newThread(final Runnable runnable)
            {
                final Thread thread = new Thread(runnable);
                thread.setPriority(builder.cacheThreadPriority);
                return thread;
            }
        };
    }

    /**
     * Fields left null here are replaced with defaults in build(); the numeric fields keep the
     * values set in the constructor.
     */
    public static final class Builder
    {
        MemoryCache memoryCache;
        DiskCache diskCache;
        ImageDownloader downloader;
        DisplayImageOptions displayOptions;
        FileNameGenerator fileNameGenerator;
        int screenWidth;
        int screenHeight;
        private Context context;
        private int memoryCacheSizePercentage;
        private int diskCacheSize;
        private int diskCacheFileCount;
        int threadPoolSize;
        int threadPriority;
        int tasksProcessingType;
        int cacheThreadPriority;

        public Builder(final Context context)
        {
            this.memoryCacheSizePercentage = 0;
            // 104857600 bytes is 100 * 1024 * 1024, so the disk cache defaults to 100 MiB and 100
            // files.
            this.diskCacheSize = 104857600;
            this.diskCacheFileCount = 100;
            this.threadPoolSize = 3;
            // Priorities of 4 sit one below Thread.NORM_PRIORITY (5) on Java's 1 to 10 scale.
            this.threadPriority = 4;
            this.tasksProcessingType = 4;
            this.cacheThreadPriority = 4;
            this.context = context;
        }

        /**
         * Screen width and height are always overwritten from the display metrics, even if they
         * were set earlier.
         */
        private void initEmptyFieldsWithDefaults()
        {
            final DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
            if (this.diskCache == null)
            {
                // The generator is defaulted only when the disk cache is built here, because the
                // new cache needs it; if a disk cache was supplied, fileNameGenerator may stay
                // null.
                if (this.fileNameGenerator == null)
                {
                    this.fileNameGenerator = new Md5FileNameGenerator();
                }
                this.diskCache = CacheFactory.createDiskCache(this.context, this.fileNameGenerator, this.diskCacheSize, this.diskCacheFileCount);
            }
            if (this.memoryCache == null)
            {
                this.memoryCache = CacheFactory.createMemoryCache(this.context, this.memoryCacheSizePercentage);
            }
            if (this.downloader == null)
            {
                this.downloader = new HttpStreamFetcher();
            }
            if (this.displayOptions == null)
            {
                this.displayOptions = DisplayImageOptions.createDefault();
            }
        }

        /**
         * Defaults must be filled before the constructor runs, because it copies the fields as
         * they are.
         */
        public final ImageLoaderConfiguration build()
        {
            this.initEmptyFieldsWithDefaults();
            return new ImageLoaderConfiguration(this);
        }
    }
}
