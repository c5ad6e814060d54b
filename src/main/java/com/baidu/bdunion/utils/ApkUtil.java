/*
 * Reads the values of the given keys from the app's own manifest meta-data, keeping only keys
 * whose value is non-null. Any failure, such as an app with no meta-data leaving the bundle null,
 * is printed and returns what was gathered so far, possibly empty.
 */
package com.baidu.bdunion.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class ApkUtil {
    public static HashMap<String, Object> getManifestMetaData(Context context, String... strArr) {
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            for (String str : strArr) {
                if (applicationInfo.metaData.get(str) != null) {
                    hashMap.put(str, applicationInfo.metaData.get(str));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return hashMap;
    }
}
