package com.baidu.platformsdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * External storage state and the cache directory.
 */
public final class StorageUtils {

    public static boolean isMounted() {
        // A read-only mount is a different state and counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's external cache dir when preferred and mounted, else the internal cache dir. */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && isMounted()) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted; the internal dir is
        // used then.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
