/*
 * Typed wrappers over one private SharedPreferences file, and each setter writes synchronously
 * with commit. A null context makes getPreferences return null. Only setStringValue and
 * getStringValue check for that; every other method dereferences the result and throws
 * NullPointerException.
 */
package com.valtato.monitor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SpUtils {
    /**
     * 把SharedPreferences对象返回
     */
    private static SharedPreferences getPreferences(Context desContext) {
        if (desContext == null) {
            return null;
        }
        return desContext.getSharedPreferences("qianxi_sdk_sp",
                Context.MODE_PRIVATE);
    }

    /**
     * 给出key，设置其value
     */
    public static void setIntValue(Context context, String key, int value) {
        // commit blocks until the write finishes, and its boolean result is ignored here.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setLongValue(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongValue(Context context, String key) {
        // A missing key yields 0.
        return getPreferences(context).getLong(key, 0);
    }

    /**
     * 给出key，设置其value
     */
    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        // Null or empty values are skipped, so this method cannot clear a stored string, and the
        // previous value stays.
        if (sp != null && !TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 给出key，设置其value
     */
    public static void setBooleanValue(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // value is auto-unboxed, so passing a null Boolean throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBooleanValue(Context context, String key) {
        // A missing key yields false.
        return getPreferences(context).getBoolean(key, false);
    }


    public static int getIntValue(Context context, String key) {
        // A missing key yields 0.
        return getPreferences(context).getInt(key, 0);
    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences sharedPreferences = getPreferences(context);
        // A null context and a missing key both yield "".
        if (sharedPreferences == null) {
            return "";
        } else {
            return sharedPreferences.getString(key, "");
        }
    }

}
