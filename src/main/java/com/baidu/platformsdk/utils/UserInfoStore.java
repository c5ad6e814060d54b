package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.util.PreferenceStore;

/**
 * Small user/session switches kept in the private preferences "bdp_pref".
 */
public final class UserInfoStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
    }

    /** The 91-account login switch from the Init answer (SdkConfig.sdk_91.OpenLogin). */
    public static void setOpenLogin(Context context, boolean open) {
        // commit writes to disk before returning and blocks the calling thread; its result is
        // ignored. The setters below work the same way.
        prefs(context).edit().putBoolean("open_login", open).commit();
    }

    /** "al": whether stored accounts are offered for auto login (read by LoginStore). */
    public static void setLogEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("al", enabled).commit();
    }

    /** "larm": when the announcement was last fetched (read by AlarmIntervalCallback). */
    public static void setAnnouncementTime(Context context, long time) {
        prefs(context).edit().putLong("larm", time).commit();
    }

    public static int getVersion(Context context) {
        return PreferenceStore.getAuthenticateVersion(context);
    }

    public static int loadVersion(Context context) {
        return getVersion(context);
    }

    public static void save(Context context, String oauthId, String json) {
        // The auth state goes through PreferenceStore, not into "bdp_pref".
        PreferenceStore.saveAuthenticateState(context, oauthId, json);
    }
}
