/*
 * Acts as a process-wide hub that receives Application and Activity lifecycle events from the host
 * app and relays them to a channel module obtained from ModuleFactory.
 * onApplicationAttachBaseContext must run first. It installs MultiDex, reads the online switch
 * from the manifest and obtains the module. It keeps the module as the application listener and
 * adds it to the activity callback list when it implements those interfaces, then registers an
 * activity lifecycle callback. Each hook except onCreate writes a numbered trace line through
 * SdkFileUtil, then forwards to the stored listener and does nothing more when none was set.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.common.ActivityMgr;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.communal.utils.various.SdkFileUtil;
import fusion.mj.means.callback.ActivityCallBacks;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.util.Locale;

public class FusionPlatformLifecycle {

    /**
     * volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * object.
     */
    private static volatile FusionPlatformLifecycle instance;
    /**
     * Created lazily by setActivityLife. It stays null if the channel module could not be created,
     * which turns every activity forwarding method into a trace-only call.
     */
    private ActivityCallBacks activityCallBacks;
    /**
     * The first channel module that implements Appication; once it is set, later modules are not
     * stored here.
     */
    private Appication iAppication;

    private FusionPlatformLifecycle() {

    }

    /**
     * Double-checked locking: the unsynchronized first check keeps the common path lock-free, and
     * the second check inside the lock stops two threads from each creating an instance.
     */
    public static FusionPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (FusionPlatformLifecycle.class) {
                if (instance == null) {
                    instance = new FusionPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    public void onApplicationAttachBaseContext(Application application, Context context) {
        SdkFileUtil.getInstence().write("18.onApplicationAttachBaseContext    onApplicationAttachBaseContext接口",application);
        Log.v("fusion_sdk", "fusionApplication attachBaseContext");
        // MultiDex is installed first so that classes in secondary dex files are loadable for the
        // steps that follow.
        MultiDex.install(application);
        // The manifest meta-data key is the SDK key followed by "_online", read as a boolean that
        // defaults to true when absent.
        ReleaseSwitch.ON_LINE = ManifestUtil.getMetaBoolean(application,
                String.format(Locale.CHINA, "%s_online", FusionCommonSdk.getKey()), true);
        FLogger.e("ReleaseSwitch.ON_LINE :", String.valueOf(ReleaseSwitch.ON_LINE));
        //范型实例化
        CommonInterface commonInterface = ModuleFactory.getInstance().getChannelModule(context);
        // Returning here skips the module hookup and the activity lifecycle registration, so each
        // later hook only writes its trace.
        if (commonInterface == null) {
            FLogger.e("fusion_sdk", "渠道sdk对接实例化失败,channelModule is null");
            return;
        }
        FLogger.e("fusion_sdk", "渠道sdk对接实例化成功,类名:" + commonInterface.getModuleName());
        setAppliactionLife(application, context, commonInterface);
        setActivityLife(commonInterface);
        application.registerActivityLifecycleCallbacks(new FusionActivityLifecycleCallback());
    }

    /**
     * Builds the callback list on first use and adds the module only if it implements
     * ActivityCallback. Otherwise the list stays empty and activity events reach no module.
     */
    private void setActivityLife(CommonInterface commonModule) {
        if (activityCallBacks == null)
            activityCallBacks = new ActivityCallBacks();
        if (commonModule instanceof ActivityCallback) {
            ActivityCallback callback = (ActivityCallback) commonModule;
            activityCallBacks.addActivityCallBack(callback);
        }
    }

    /**
     * Forwards attachBaseContext to the cached listener. If the module does not implement
     * Appication and none was cached earlier, nothing is called.
     */
    private void setAppliactionLife(Application application, Context context, CommonInterface commonModule) {
        if (iAppication == null && commonModule instanceof Appication) {
            iAppication = (Appication) commonModule;
        }
        if (iAppication != null)
            iAppication.onAttachBaseContext(application, context);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        SdkFileUtil.getInstence().write("20.onApplicationConfigurationChanged    onApplicationConfigurationChanged接口",application);
        Log.v("fusion_sdk", "fusionApplication onConfigurationChanged");
        if (iAppication != null)
            iAppication.onConfigurationChanged(application, newConfig);
    }

    /**
     * ResUtils and FLogger are initialised before the module's onCreate runs. Without an earlier
     * successful attachBaseContext, only these two steps happen.
     */
    public void onApplicationCreate(Application application) {
        SdkFileUtil.getInstence().write("19.onApplicationCreate    onApplicationCreate接口",application);
        Log.v("fusion_sdk", "fusionApplication onCreate");
        ResUtils.init(application);
        FLogger.init(ReleaseSwitch.SHOW_LOG);
        if (iAppication != null)
            iAppication.onCreate(application);
    }

    public void onTerminate(Application application) {
        SdkFileUtil.getInstence().write("21.onApplicationTerminate    onApplicationTerminate接口",application);
        Log.v("fusion_sdk", "fusionApplication onTerminate");
        if (iAppication != null)
            iAppication.onTerminate(application);
    }


    /**
     * Finds this process's name by matching the current pid against the running app processes, and
     * returns null when no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Each activity hook from here on writes its numbered trace line first and forwards only when
     * activityCallBacks exists, which requires a successful attachBaseContext.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkFileUtil.getInstence().write("6.onActivityResult    生命周期onActivityResult",activity);
        if (activityCallBacks != null)
            activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        SdkFileUtil.getInstence().write("17.onBackPressed    onBackPressed接口",activity);
        if (activityCallBacks != null)
            activityCallBacks.onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkFileUtil.getInstence().write("7.onConfigurationChanged    生命周期onConfigurationChanged",activity);
        if (activityCallBacks != null)
            activityCallBacks.onConfigurationChanged(activity, newConfig);
    }

    public void onStart(Activity activity) {
        SdkFileUtil.getInstence().write("10.onStart    生命周期onStart",activity);
        if (activityCallBacks != null)
            activityCallBacks.onStart(activity);
    }

    public void onPause(Activity activity) {
        SdkFileUtil.getInstence().write("9.onPause    生命周期onPause",activity);
        if (activityCallBacks != null)
            activityCallBacks.onPause(activity);
    }

    public void onResume(Activity activity) {
        SdkFileUtil.getInstence().write("8.onResume    生命周期onResume",activity);
        if (activityCallBacks != null)
            activityCallBacks.onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SdkFileUtil.getInstence().write("14.onNewIntent    onNewIntent接口",activity);
        if (activityCallBacks != null)
            activityCallBacks.onNewIntent(activity, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        SdkFileUtil.getInstence().write("15.onRequestPermissionsResult    onRequestPermissionsResult接口",activity);
        if (activityCallBacks != null)
            activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        SdkFileUtil.getInstence().write("12.onStop    生命周期onStop",activity);
        if (activityCallBacks != null)
            activityCallBacks.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        SdkFileUtil.getInstence().write("13.onDestroy    生命周期onDestroy",activity);
        if (activityCallBacks != null)
            activityCallBacks.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        SdkFileUtil.getInstence().write("11.onRestart    生命周期onRestart",activity);
        if (activityCallBacks != null)
            activityCallBacks.onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SdkFileUtil.getInstence().write("16.onWindowFocusChanged    onWindowFocusChanged接口",activity);
        if (activityCallBacks != null)
            activityCallBacks.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Unlike the other activity hooks, this one writes no trace and forwards nothing to
     * activityCallBacks. It only hands the application and the activity to ActivityMgr.
     */
    public void onCreate(Activity activity) {
        ActivityMgr.INST.init(activity.getApplication(), activity);
    }

}
