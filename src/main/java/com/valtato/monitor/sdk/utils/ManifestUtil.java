/*
 * Reads application meta-data from the manifest. The whole Bundle is cached in a static field on
 * the first successful lookup, so later calls for any key skip PackageManager. The cache is never
 * cleared.
 */
package com.valtato.monitor.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {
    /**
     * 缓存AndroidManifest.xml配置的application下的meta-data
     */
    static Bundle metaData;

    /**
     * Uses 0 as the default when the key is missing or is not an int.
     */
    public static int getMetaInt(Context context, String key) {
        return getMetaInt(context, key, 0);
    }

    public static int getMetaInt(Context context, String key, int defaultVal) {
        if (metaData != null) {
            return metaData.getInt(key, defaultVal);
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            // If the manifest has no meta-data, appInfo.metaData is null and getInt throws
            // NullPointerException. The catch then returns defaultVal, and because the cache
            // stayed null the lookup repeats on the next call.
            return metaData.getInt(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVal;
    }


    /**
     * Returns null when the Bundle exists but the key is missing or not a String. It returns ""
     * only when the lookup itself fails, for example with no meta-data at all.
     */
    public static String getMetaString(Context context, String key) {
        if (metaData != null) {
            return metaData.getString(key);
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            return metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
