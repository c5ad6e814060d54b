package fusion.mj.communal.common;

import android.app.Activity;

/**
 * activity的onPause回调
 */
public interface IActivityPauseCallback {
    /**
     * activity每次pause时回调
     *
     * @param currentActivity 当前生命周期的activity
     */
    void onActivityPause(Activity currentActivity);
}
