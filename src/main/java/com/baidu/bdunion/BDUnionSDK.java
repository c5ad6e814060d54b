package com.baidu.bdunion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.baidu.bdunion.utils.ApkUtil;

import java.util.HashMap;

/**
 * A lazily created singleton with no synchronisation, so it must be used from one thread, normally
 * the main thread.
 */
public final class BDUnionSDK {
    private static BDUnionSDK mInstance;
    private static IActionReporter mReporter;
    private static final String ACTION_REPORTER_CLASS_NAME = "com.baidu.bdunion.ActionReporter";
    private static final String DEBUG_KEY = "UNION_DEBUG";
    private static final String TAG = "BDUnionSDK";
    private boolean mHasInit = false;
    private boolean mIsDebug = false;

    private BDUnionSDK() {
    }

    public static BDUnionSDK getInstance() {
        if (mInstance == null) {
            mInstance = new BDUnionSDK();
        }
        return mInstance;
    }

    /**
     * The reporter is loaded by class name, so the SDK still works when ActionReporter and its
     * AppLog dependency are absent. It falls back to the no-op default. The result is cached after
     * the first call.
     */
    public static IActionReporter getReporter() {
        IActionReporter reporter = mReporter;
        if (reporter != null) {
            return reporter;
        }
        try {
            Object obj = Class.forName(ACTION_REPORTER_CLASS_NAME).newInstance();
            mReporter = (IActionReporter) obj;
        } catch (Exception e) {
            Log.w(TAG, "get Reporter fail: " + e.toString());
        }
        if (mReporter == null) {
            mReporter = new DefaultActionReporter();
        }
        return mReporter;
    }

    private void onPause(Activity activity) {
        // This stays null until getReporter has run, which init does after registering the
        // callbacks.
        IActionReporter iActionReporter = mReporter;
        if (iActionReporter != null) {
            iActionReporter.onPause(activity);
        }
    }

    private void onResume(Activity activity) {
        IActionReporter iActionReporter = mReporter;
        if (iActionReporter != null) {
            iActionReporter.onResume(activity);
        }
    }

    public final void init(Application application) {
        // Repeat calls are ignored. The flag is set before any work, so a failure partway through
        // is not retried.
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        HashMap<String, Object> meta = ApkUtil.getManifestMetaData(application, DEBUG_KEY);
        // The debug flag is honoured only when the metadata value is a real Boolean; other types
        // leave it false.
        if (meta != null && meta.get(DEBUG_KEY) instanceof Boolean) {
            this.mIsDebug = ((Boolean) meta.get(DEBUG_KEY)).booleanValue();
        }
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    BDUnionSDK.this.onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    BDUnionSDK.this.onPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
        // This runs last, so mIsDebug is already set when the reporter checks isDebug.
        getReporter().init(application);
    }

    public final boolean isDebug() {
        return this.mIsDebug;
    }
}
