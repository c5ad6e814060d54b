package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the statistics SDK's entry point (com.baidu.mobstat.StatService). There is no statistics server here:
 * each call is recorded in the log (tag "StatService"). It needs no init.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void setPushId(Context context, MtjConfig.PushPlatform platform, String pushId) {
        Log.i(TAG, "push id " + platform + " " + pushId);
    }

    public static void setUserId(Context context, String userId) {
        Log.i(TAG, "user id " + userId);
    }
}
