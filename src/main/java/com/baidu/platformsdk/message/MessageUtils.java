package com.baidu.platformsdk.message;

import android.content.Context;

import org.json.JSONArray;

/**
 * Collects the SDK's statistics events (the latest 200); nothing waits on them.
 */
public final class MessageUtils {
    private static final int MAX_PENDING = 200;
    private static JSONArray pending = new JSONArray();
    private static boolean ready;

    /**
     * Synchronized, so events from several threads keep their order and the 200 limit holds. A
     * null message is ignored.
     */
    public static synchronized void report(Context context, MessageCodes message) {
        if (message == null) {
            return;
        }
        // At 200 the oldest event is dropped, so the newest is always kept.
        if (pending.length() >= MAX_PENDING) {
            pending.remove(0);
        }
        pending.put(message.toJson(System.currentTimeMillis()));
    }

    public static void send(Context context, MessageCodes message) {
        report(context, message);
    }

    public static void post(Context context, MessageCodes message) {
        report(context, message);
    }

    public static void showMessage(Context context, MessageCodes message) {
        report(context, message);
    }

    /** The session is up (Init done). */
    public static synchronized void notifyReady(Context context) {
        ready = true;
    }
}
