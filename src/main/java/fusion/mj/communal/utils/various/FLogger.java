package fusion.mj.communal.utils.various;

import android.util.Log;

/**
 * The fusion layer's log: android.util.Log behind one switch. Logs until init(false) turns it off.
 */
public class FLogger {

    private static final String TAG = "fusion_sdk";
    /**
     * Starts true, so anything logged before init is shown.
     */
    private static boolean show = true;

    public static void init(boolean showLog) {
        show = showLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (show) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (show) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (show) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (show) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (show) Log.w(tag, String.valueOf(msg));
    }

    public static void Ex(String tag, Exception e) {
        // The exception's text is the message and its stack trace follows it.
        if (show) Log.e(tag, String.valueOf(e), e);
    }
}
