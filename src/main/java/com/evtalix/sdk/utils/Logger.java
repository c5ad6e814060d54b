/*
 * Writes debug messages to the Android log, turning null into the text "null" and any array into
 * its simple type name followed by its elements in brackets. Both overloads format the same way
 * and differ only in the tag used. The public DEBUG flag gates every call, so setting it to false
 * silences both.
 */
package com.evtalix.sdk.utils;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {

    /**
     * Read on every call rather than cached, so changing it at runtime takes effect from the next
     * message.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "qianxi_sdk";

    public static void d(Object obj) {
        if (DEBUG) {
            String sMsg;
            if (obj == null) {
                sMsg = "null";
            } else {
                Class<? extends Object> clazz = obj.getClass();
                // Arrays are read through java.lang.reflect.Array so primitive arrays work too; an
                // int array holding 1 and 2 prints as "int[] [ 1, 2 ]".
                if (clazz.isArray()) {
                    StringBuilder sb = new StringBuilder(clazz.getSimpleName());
                    sb.append(" [ ");
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        if (i != 0) {
                            sb.append(", ");
                        }
                        sb.append(Array.get(obj, i));
                    }
                    sb.append(" ]");
                    sMsg = sb.toString();
                } else {
                    // String concatenation calls the object's toString.
                    sMsg = obj + "";
                }
            }
            Log.d(TAG, sMsg);
        }
    }

    /**
     * Same formatting as the one-argument form, but logged under the caller's tag instead of the
     * fixed one.
     */
    public static void d(Object obj, String tag) {
        if (DEBUG) {
            String sMsg;
            if (obj == null) {
                sMsg = "null";
            } else {
                Class<? extends Object> clazz = obj.getClass();
                if (clazz.isArray()) {
                    StringBuilder sb = new StringBuilder(clazz.getSimpleName());
                    sb.append(" [ ");
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        if (i != 0) {
                            sb.append(", ");
                        }
                        sb.append(Array.get(obj, i));
                    }
                    sb.append(" ]");
                    sMsg = sb.toString();
                } else {
                    sMsg = obj + "";
                }
            }
            Log.d(tag, sMsg);
        }
    }
}
