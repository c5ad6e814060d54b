package com.baidu.platformsdk.utils;

import android.util.Log;

/**
 * Logging. The no-argument forms are the places where the message builders were left in the
 * code and their text discarded; they log nothing.
 */
public final class LogUtils {

    public static void log() {
    }

    public static void debug() {
    }

    public static void trace() {
    }

    public static void info() {
    }

    public static void verbose() {
    }

    public static void error() {
    }

    public static void flush() {
    }

    public static void logFlow() {
    }

    public static void logFound() {
    }

    public static void logStackTrace() {
    }

    public static void log(String tag, String msg) {
        // String.valueOf makes a null message log as "null" instead of throwing. error below does
        // the same.
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
