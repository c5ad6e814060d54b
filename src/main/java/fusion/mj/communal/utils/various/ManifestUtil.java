package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data and version. aapt stores a number written as a meta-data value as an
 * Integer (or Float), so the typed getters accept any Number or a numeric String.
 */
public class ManifestUtil {

    /**
     * Every getter goes through here. A failed package lookup, no meta-data and a missing key all
     * give null, so they look alike to callers.
     */
    private static Object getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(key);
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
            return null;
        }
    }

    /** The value as text, or null when the key is absent. */
    public static String getMetaString(Context context, String key) {
        Object value = getMeta(context, key);
        // A number stored by aapt comes back in Java's text form, e.g. Integer 12 as "12".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        Object value = getMeta(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any text other than "true" (in any case) gives false, not defValue. Only an absent key
        // gives defValue.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getMetaInt(Context context, String key, int defValue) {
        Object value = getMeta(context, key);
        if (value instanceof Number) {
            // A Float is cut toward zero, e.g. 2.9 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed first. Anything that is not a whole int falls back to defValue.
            return value == null ? defValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** 0 when the key is absent or not a number. */
    public static long getMetaILong(Context context, String key) {
        Object value = getMeta(context, key);
        if (value instanceof Number) {
            // A Float is cut toward zero here too, e.g. 2.9 gives 2.
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // A package without versionName gives null here, not "". Only a failed lookup gives
            // "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
