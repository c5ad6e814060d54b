package fusion.mj.communal.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity last resumed (or the one init was given) so that later overlays have a screen to start from.
 */
public enum ActivityMgr implements Application.ActivityLifecycleCallbacks {
    INST;

    /**
     * A weak reference, so holding it does not keep a finished activity in memory. getLastActivity
     * can then return null.
     */
    private WeakReference<Activity> lastActivity;
    private Application application;

    public void init(Application app, Activity activity) {
        // Registers again only when the app changes, so each lifecycle event arrives once.
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
        lastActivity = new WeakReference<>(activity);
    }

    public Activity getLastActivity() {
        return lastActivity == null ? null : lastActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held. Another activity ending leaves
        // it in place.
        if (getLastActivity() == activity) {
            lastActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
