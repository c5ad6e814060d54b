package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the one-tap (carrier) phone-number login SDK's entry point
 * (cn.jiguang.verifysdk.api.JVerificationInterface). This host has no carrier gateway: init never succeeds, and
 * getToken and loginAuth answer {@link #CODE_NO_CARRIER} on the main thread without opening an authorisation page.
 */
public class JVerificationInterface {

    /** The stand-in's one result code: no carrier network to verify the number with. */
    public static final int CODE_NO_CARRIER = 2016;
    private static final String MSG_NO_CARRIER = "no carrier network";
    private static final String TAG = "JVerificationInterface";

    private static boolean debugMode;
    private static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        answer(callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_NO_CARRIER, MSG_NO_CARRIER);
            }
        });
    }

    /**
     * Always false in this stub; the SDK returns true once init has succeeded.
     */
    public static boolean isInitSuccess() {
        return false;
    }

    /** Whether the current network lets the carrier verify the number: never, here. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void getToken(Context context, int timeout, VerifyListener listener) {
        answer(listener);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /** Would open the authorisation page drawn from the config; with no carrier it reports failure instead. */
    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        answer(listener);
    }

    /** No authorisation page is ever open here, so there is nothing to close. */
    public static void dismissLoginAuthActivity(boolean needCloseAnim, final RequestCallback<String> callback) {
        answer(callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_NO_CARRIER, "no authorisation page open");
            }
        });
    }

    private static void answer(final VerifyListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NO_CARRIER, MSG_NO_CARRIER, null);
            }
        });
    }

    private static void answer(Runnable result) {
        if (debugMode) {
            Log.d(TAG, MSG_NO_CARRIER);
        }
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(result);
        }
    }
}
