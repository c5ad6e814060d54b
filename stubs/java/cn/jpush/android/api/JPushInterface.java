package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push SDK's entry point (cn.jpush.android.api.JPushInterface). There is no push server on this
 * host: init makes up a registration id once and keeps it in the app's preferences; tags, alias and channel are kept
 * in memory. Registration and tag/alias results go, as broadcasts, to the receivers the app declares for
 * {@link #ACTION_RECEIVE} (subclasses of JPushMessageReceiver).
 */
public class JPushInterface {

    public static final String ACTION_RECEIVE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";

    private static boolean debugMode;
    private static String channel;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registrationId = sp.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", registrationId).apply();
        }
        log("init, registration id " + registrationId);
        deliver(context, new Intent(ACTION_RECEIVE).putExtra(JPushMessage.EXTRA_CMD, "register")
                .putExtra(JPushMessage.EXTRA_REGISTRATION_ID, registrationId));
    }

    /** "" until init has registered the device. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        log("setAlias " + sequence + " " + alias);
        // Always reports error code 0, unlike the SDK, whose server can answer with an error.
        deliver(context, new JPushMessage(sequence, alias, null, 0).toIntent("alias"));
    }

    /** Replaces the device's tags; the set may hold null. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        log("setTags " + sequence + " " + tags);
        deliver(context, new JPushMessage(sequence, null, new ArrayList<>(tags), 0).toIntent("tags"));
    }

    public static void setChannel(Context context, String channel) {
        log("setChannel " + channel);
        JPushInterface.channel = channel;
    }

    private static void deliver(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
