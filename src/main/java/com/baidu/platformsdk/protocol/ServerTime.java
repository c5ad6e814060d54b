/*
 * Estimates server time by anchoring a server timestamp to the monotonic elapsed-realtime clock
 * when setServerTime is called. Until a nonzero value is set, both readers return the device wall
 * clock. All state is static and guarded by the class lock.
 */
package com.baidu.platformsdk.protocol;

import android.os.SystemClock;

public final class ServerTime {
    private static long serverTime;
    private static long elapsedBase;
    private static long wallBase;

    public static synchronized long getServerTime() {
        long result;
        if (serverTime == 0) {
            result = System.currentTimeMillis();
        } else {
            result = (SystemClock.elapsedRealtime() - elapsedBase) + serverTime;
        }
        return result;
    }

    public static synchronized void setServerTime(final long serverTime) {
        ServerTime.serverTime = serverTime;
        elapsedBase = SystemClock.elapsedRealtime();
        wallBase = System.currentTimeMillis();
    }

    /**
     * clientTime must be on the elapsedRealtime scale. Example: after setServerTime(1,000,000) at
     * elapsed 500, toServerTime(800) returns 1,000,300.
     */
    public static synchronized long toServerTime(final long clientTime) {
        long result;
        if (serverTime == 0) {
            result = System.currentTimeMillis();
        } else {
            result = (clientTime - elapsedBase) + serverTime;
        }
        return result;
    }
}
