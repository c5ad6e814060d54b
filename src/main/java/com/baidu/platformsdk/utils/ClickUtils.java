package com.baidu.platformsdk.utils;

import android.os.SystemClock;

/**
 * Drops repeated clicks: a click within 500 ms of the last allowed one is refused.
 */
public final class ClickUtils {

    private static final long INTERVAL = 500L;
    /**
     * Starts one interval back so the very first click is always allowed.
     */
    private static long lastClick = -INTERVAL;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
