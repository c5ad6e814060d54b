package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Main-thread helpers: toasts and runnables from any thread, and the screen's orientation.
 */
public class UIUtil {

    /**
     * Bound to the main looper at class load, so posting works from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toastShortOnMain(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Posted even from the main thread, so the toast shows after the current task.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Runs on the activity's UI thread, or on the main looper when there is no activity yet. */
    public static void runUI(Activity activity, Runnable runnable) {
        if (activity != null) {
            // runOnUiThread runs at once when already on the UI thread, while the handler path
            // always posts.
            activity.runOnUiThread(runnable);
        } else {
            MAIN.post(runnable);
        }
    }

    public static boolean isOritationVertical(Context context) {
        // Square and undefined orientations count as vertical.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
