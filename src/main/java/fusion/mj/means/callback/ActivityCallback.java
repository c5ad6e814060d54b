package fusion.mj.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle events a channel module receives from FusionPlatformLifecycle.
 */
public interface ActivityCallback {

    /**
     * Same arguments as Activity.onActivityResult, with the activity that received the result
     * passed first.
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity context);

    void onConfigurationChanged(Activity context, Configuration newConfig);

    void onStart(Activity context);

    void onPause(Activity context);

    void onResume(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onRestart(Activity context);

    void onNewIntent(Activity context, Intent intent);

    /**
     * permissions and grantResults are parallel arrays, entry for entry, as Android hands them to
     * the activity.
     */
    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity context, boolean hasFocus);
}
