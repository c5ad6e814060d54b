/*
 * Wraps android.util.Log so every message carries the tag "BDUnionSDK" and is written only while
 * the SDK singleton reports debug mode. The check is made again on each call rather than cached.
 */
package com.baidu.bdunion;

import android.util.Log;

public final class UnionLogger {
    private static final String TAG = "BDUnionSDK";

    public static void d(String str) {
        if (debug()) {
            Log.d(TAG, str);
        }
    }

    public static void e(String str) {
        if (debug()) {
            Log.e(TAG, str);
        }
    }

    public static void i(String str) {
        if (debug()) {
            Log.i(TAG, str);
        }
    }

    public static void w(String str) {
        if (debug()) {
            Log.w(TAG, str);
        }
    }

    private static boolean debug() {
        return BDUnionSDK.getInstance().isDebug();
    }
}
