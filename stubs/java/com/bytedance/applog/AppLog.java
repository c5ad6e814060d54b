package com.bytedance.applog;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the app-analytics SDK's entry point (com.bytedance.applog.AppLog). There is no analytics server here:
 * each call is recorded in the log (tag "AppLog") and, once init has given one, to the config's logger. It needs no
 * init.
 */
public class AppLog {

    private static final String TAG = "AppLog";
    private static ILogger logger;

    public static void init(Application application, InitConfig config) {
        logger = config.logger;
        record("init appId=" + config.appId + " channel=" + config.channel);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("event " + event + " " + params);
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        record("user " + id);
    }

    private static void record(String msg) {
        Log.i(TAG, msg);
        if (logger != null) {
            logger.log(msg, null);
        }
    }
}
