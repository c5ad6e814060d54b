package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts statistics events by id (e.g. "login_success", "pay_wechat") in the private
 * preferences "bdp_stat", one counter per event id.
 */
public final class AnalyticsTracker {

    /**
     * Holds the application context, so the singleton never keeps a passed-in activity alive.
     */
    private static AnalyticsTracker instance;
    private final SharedPreferences prefs;

    private AnalyticsTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bdp_stat", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context is used; contexts passed to later calls are ignored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public static AnalyticsTracker get(Context context) {
        return getInstance(context);
    }

    public synchronized void track(String eventId) {
        if (eventId == null) {
            return;
        }
        // The read and the increment happen under the instance lock, so concurrent calls through
        // this tracker never lose a count.
        prefs.edit().putInt(eventId, prefs.getInt(eventId, 0) + 1).apply();
    }

    public void trackEvent(String eventId) {
        track(eventId);
    }

    public void onEvent(String eventId) {
        track(eventId);
    }

    public void logEvent(String eventId) {
        track(eventId);
    }

    public void onTag(String eventId) {
        track(eventId);
    }

}
