package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Application meta-data from the manifest.
 */
public final class MetaDataUtil {

    /** The int meta-data value, or -1 when absent. */
    public static int getInt(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // -1 also comes back when the stored value really is -1, so the two cases cannot be
            // told apart.
            if (data == null || !data.containsKey(key)) {
                return -1;
            }
            Object value = data.get(key);
            if (value instanceof Integer) {
                return (Integer) value;
            }
            // A value of another type is parsed from its text, e.g. " 42 " gives 42. A float or
            // non-numeric value throws and gives -1.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
