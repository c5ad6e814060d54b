package fusion.mj.communal.common;

import android.app.Activity;

/**
 * activity的onDestroy回调
 */
public interface IActivityDestroyedCallback {
    /**
     * activity每次destroy时回调
     *
     * @param currentActivity 当前生命周期的activity
     * @param topActivity     栈的顶部activity
     */
    void onActivityDestroyed(Activity currentActivity, Activity topActivity);
}
