package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.PowerManager;

import com.baidu.platformsdk.protocol.KeepAliveScheduler;

/**
 * The app's version and whether the user is looking at it.
 */
public final class AppInfo {

    /**
     * Null when the lookup throws; callers turn that into "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as screen off.
        return pm != null && pm.isInteractive();
    }

    public static boolean isAppForeground(Context context) {
        try {
            // A runtime failure from the scheduler's check is reported as background, never thrown
            // to the caller.
            return KeepAliveScheduler.isAppInForeground(context);
        } catch (RuntimeException e) {
            // no running task reported
            return false;
        }
    }
}
