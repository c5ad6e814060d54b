package fusion.mj.communal.common;

import android.app.Activity;

/**
 * activity的onResume回调
 */
public interface IActivityResumeCallback {
    /**
     * activity每次onResume时回调
     *
     * @param currentActivity 当前生命周期的activity
     */
    void onActivityResume(Activity currentActivity);
}
