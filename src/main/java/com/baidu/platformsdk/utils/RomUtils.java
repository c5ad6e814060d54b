package com.baidu.platformsdk.utils;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which vendor ROM the device runs, from Build.MANUFACTURER and system properties.
 */
public final class RomUtils {

    /**
     * Empty until init runs, so every isX check is false before then.
     */
    private static String manufacturer = "";

    public static void init() {
        // Locale.US keeps the lowercasing the same whatever the device locale is.
        manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    public static boolean isHuawei() {
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }

    public static boolean isOppo() {
        return manufacturer.contains("oppo");
    }

    public static boolean isMeizu() {
        return manufacturer.contains("meizu");
    }

    /** android.os.SystemProperties.get(key); "" when absent or unreadable. */
    public static String getSystemProperty(String key) {
        try {
            // Reached by reflection because the class is not part of the public SDK.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
