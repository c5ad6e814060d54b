package com.baidu.platformsdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The image loader's shared state: the configuration, which cache key each view waits for, the
 * executors and one lock per uri.
 */
public final class ImageLoaderEngine
{
    private static ImageLoaderEngine instance;

    public ImageLoaderConfiguration configuration;
    /**
     * Keyed by the view's hashCode, so the map holds no view. Two views with equal hash codes
     * share one entry.
     */
    public final Map<Integer, String> cacheKeysForImageViews = Collections.synchronizedMap(new HashMap<Integer, String>());
    public ExecutorService taskExecutor;
    public ExecutorService taskDistributor;
    /**
     * The keys are weak, so a lock goes away once nothing else holds its uri string.
     */
    public final Map<String, ReentrantLock> uriLocks = Collections.synchronizedMap(new WeakHashMap<String, ReentrantLock>());
    public final AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Synchronized so that only one instance is ever made.
     */
    public static synchronized ImageLoaderEngine getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoaderEngine();
        }
        return instance;
    }

    /** Builds the default configuration once; later calls keep it (and its caches). */
    public static synchronized void init(final Context context)
    {
        final ImageLoaderEngine engine = getInstance();
        if (engine.configuration == null)
        {
            engine.configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build();
        }
    }

    public String getLoadingUriForView(final ImageView imageView)
    {
        // Null when the view waits for no image.
        return this.cacheKeysForImageViews.get(imageView.hashCode());
    }

    /** An int field of the view read by name (e.g. ImageView.mMaxWidth); 0 when unreadable or unset. */
    public static int getImageViewFieldValue(final Object object, final String fieldName)
    {
        try
        {
            // Looked up on ImageView itself, so only fields declared there are found, not those of
            // View or of subclasses.
            final Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            final int value = (Integer) field.get(object);
            // Integer.MAX_VALUE counts as unset, like 0 and negative values.
            if (value > 0 && value < Integer.MAX_VALUE)
            {
                return value;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }
}
