/*
 * Static entry point that a game calls to use the channel SDK. onApplicationCreate loads the
 * channel module through ModuleFactory. Each feature method (init, login, logout, pay, exit, data
 * submission, real-name checks, float view, info getters) forwards to that module; when none was
 * loaded, it logs and returns, or returns a fallback value. Application and activity lifecycle
 * hooks are relayed to FusionPlatformLifecycle. A Context field tracks the most recently supplied
 * context for getContext, and getKey supplies the prefix used in manifest meta-data and resource
 * names.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.utils.various.SdkFileUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.lang.reflect.Method;

public class FusionCommonSdk {

    private static volatile FusionCommonSdk instance;

    /**
     * Set to base in attachBaseContext, to the application in onApplicationCreate, and to the
     * application context in FusionInit, onPause and onResume; null until one of these runs.
     */
    private Context context;

    /**
     * Assigned only by onApplicationCreate; stays null before it runs, in non-main processes, or
     * when loading fails.
     */
    private CommonInterface channelModule;

    /**
     * Double-checked locking on the volatile field creates the singleton once.
     */
    public static FusionCommonSdk getInstance() {
        if (instance == null) {
            synchronized (FusionCommonSdk.class) {
                if (instance == null) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }

    private FusionCommonSdk() {
    }

    /**
     * 初始化
     */
    public void FusionInit(Activity activity, FusionsdkListener listener) {
        // A null activity or listener is only logged; the listener receives no callback in those
        // cases.
        if (activity == null) {
            Log.e("fusion_sdk", "CommonSdk -> init, activity 参数为空!");
            return;
        }

        if (listener == null) {
            Log.e("fusion_sdk", "CommonSdk -> init listener 参数为空!");
            return;
        }

        context = activity.getApplicationContext();
        // Needs onApplicationCreate to have loaded the module first; otherwise the listener gets
        // initFailed and initialisation stops.
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        }
        /**初始化生命周期回调*/
        FusionPlatformLifecycle.getInstance().onCreate(activity);
        SdkFileUtil.getInstence().write("1.init    初始化动作", activity);
        channelModule.initModule(activity, listener);
    }


    /**
     * 退出
     */
    public void FusionExit(Activity activity) {

        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> exit,channelModule == null");
            return;
        }

        // Exit, pay and the real-name calls write their progress entry after delegating, while
        // init, login, logout and data submission write it before.
        channelModule.exit(activity);
        SdkFileUtil.getInstence().write("25.EXIT    退出接口", activity);
    }

    /**
     * 登录
     */
    public void FusionLogin(Activity activity) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> login,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write("2.login    登录动作", activity);
        channelModule.login(activity);
    }


    public void FusionLogout(Activity activity, boolean gotoLoginActivity) {

        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> logout,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write("4.logout    登出接口", activity);
        channelModule.logout(activity, gotoLoginActivity);
    }

    /**
     * 提交 游戏数据
     */
    public void FusionSubmitData(Activity activity, FusionUserExtraData data) {

        if (data == null) {
            Log.e("fusion_sdk", "CommonSdk -> submitData,参数为空!");
            return;
        }

        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> submitExtraData,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write("4.logout    登出接口", activity);
        this.channelModule.submitData(activity, data);
    }


    /**
     * 支付
     */
    public void FusionPay(Activity activity, FusionPayParams params) {
        if (params == null) {
            Log.e("fusion_sdk", "CommonSdk -> pay,参数为空!");
            return;
        }

        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> pay,channelModule == null");
            return;
        }
        channelModule.pay(activity, params);
        SdkFileUtil.getInstence().write("3.pay    支付动作", activity);
    }


    /**
     * 获取当前 sdk 所基于的渠道id
     */
    public int getChannelId() {

        // Without a module the getters fall back to 0 for the id, "" for the name, and "0" for the
        // version and package id.
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelId,channelModule == null");
            return 0;
        }
        return this.channelModule.getChannelId();
    }

    /**
     * 获取当前 sdk 所基于的渠道名称
     */
    public String getChannelName() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelName,channelModule == null");
            return "";
        }
        return this.channelModule.getChannelName();
    }

    /**
     * 获取当前 sdk 所基于的渠道版本号
     */
    public String getChannelVersion() {

        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return this.channelModule.getChannelVersion();
    }


    /**
     * 获取包信息
     */
    public String getPackageId() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return this.channelModule.getGamePackageId();
    }

    /**
     * 获取 utma 参数
     */
    public String getUtma(Context context) throws Exception {
        // instanceof is false for null as well, so a null context also throws.
        if (!(context instanceof Activity)) {
            throw new Exception("CommonSdk -> getUtma,context 不是一个Activity对象");
        }
        return PhoneInfo.getInstance(context).generateUtma();
    }

    public void checkRealNameInfo(Activity activity, CheckRealNameInfo mCommonParams) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        this.channelModule.checkRealNameInfo(activity, mCommonParams);
        SdkFileUtil.getInstence().write("22.checkRealNameInfo    checkRealNameInfo接口", activity);
    }

    public void uploadAccountTimes(Activity activity, long cumulativetime) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        this.channelModule.uploadAccountTimes(activity, cumulativetime);
        SdkFileUtil.getInstence().write("23.uploadAccountTimes    uploadAccountTimes接口", activity);
    }

    public void onGetRealNameInfo(Activity activity, RealNameCallback listener) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        this.channelModule.onGetRealNameInfo(activity, listener);
        SdkFileUtil.getInstence().write("24.onGetRealNameInfo    onGetRealNameInfo接口", activity);
    }






    /**
     * Calls a public method named apiName that takes one String on the channel module's class,
     * looked up through the class name ModuleFactory stored with setModuleName; optcApi(name, p)
     * thus runs module.name(p). A missing method, or one that throws, is logged and not rethrown,
     * and nothing happens when there is no module.
     */
    public void optcApi(String apiName, String param) {
        if (this.channelModule != null) {
            try {
                String module = this.channelModule.getModuleName();
                Class<?> cls = Class.forName(module);
                // getMethod finds public methods only, inherited ones included, and the parameter
                // type must be exactly String.
                Method method = cls.getMethod(apiName, String.class);
                method.invoke(this.channelModule, param);
            }catch (Exception e){
                FLogger.e("fusion_sdk", "执行渠道特殊api异常");
                FLogger.Ex("fusion_sdk", e);
            }
        }
    }

    //生命周期回调

    /**
     * Application 的 attachBaseContext() 回调会调用到此方法
     *
     * @param base Application attachBaseContext 方法中传过来的 context. 区别于 Application 自身的 context
     */
    public void onApplicationAttachBaseContextInApplication(Application application, Context base) {

        // Stored here; onApplicationCreate later replaces it with the application.
        this.context = base;

        try {
            // Reflection keeps this call optional: if the class or its static InitEntry(Context)
            // is missing, the exception is printed and startup continues. The application, not
            // base, is passed, and OaidUtils is created next but initialised only in
            // onApplicationCreate.
            Class<?> cls = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method method = cls.getDeclaredMethod("InitEntry", new Class[]{Context.class});
            method.invoke(null, application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //启动 oaid

        OaidUtils.getInstance(application);
        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, base);
    }

    /**
     * Application 的 onCreate 回调会调用到此方法
     *
     * @param application Application 对象
     */
    public void onApplicationCreate(Application application) {

        // In any process whose name differs from the package name, the method returns before
        // loading anything, so channelModule stays null there and every forwarding method only
        // logs or falls back.
        if (!application.getPackageName().equals(CommonUtil.getCurrentProcessName(application))) {
            return;
        }

        this.context = application;
        CrashHandler.getInstance().init(application);

        //oaid
        OaidUtils.getInstance(application).init();

        //加载渠道模块


        channelModule = (CommonInterface) ModuleFactory.getInstance().getChannelModule(application);


        // The crash handler gets the channel name and version here, which is why this comes after
        // the module is loaded; the earlier init registers the handler with the application.
        CrashHandler.getInstance().init(channelModule.getChannelName(), channelModule.getChannelVersion());
        FusionPlatformLifecycle.getInstance().onApplicationCreate(application);
    }

    /**
     * Application 的 onConfigurationChanged 回调会调用此方法
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, newConfig);
    }

    /**
     * Application 终止时调用此方法
     */
    public void onApplicationTerminate(Application application) {
        FusionPlatformLifecycle.getInstance().onTerminate(application);
    }

    /**
     * Each hook from here on relays unchanged to FusionPlatformLifecycle, which therefore sees
     * only the activity events the host activity forwards from its own callbacks.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        FusionPlatformLifecycle.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onStart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        FusionPlatformLifecycle.getInstance().onPause(activity);
        // Refreshed on pause and on resume so that getContext follows the latest activity's
        // application context.
        this.context = activity.getApplicationContext();
    }

    public void onResume(Activity activity) {
        FusionPlatformLifecycle.getInstance().onResume(activity);
        this.context = activity.getApplicationContext();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        FusionPlatformLifecycle.getInstance().onNewIntent(activity, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        FusionPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * The float view calls are skipped without logging when there is no module, unlike the feature
     * methods above.
     */
    public void showFloatView(Activity activity) {
        if(this.channelModule != null){
            this.channelModule.showFloatView(activity);
        }
    }

    public void hideFloatView(Activity activity) {
        if(this.channelModule != null){
            this.channelModule.hideFloatView(activity);
        }
    }

    /**
     * May be null before any lifecycle or init call has set the field.
     */
    public Context getContext() {
        return context;
    }

    /**
     * 按类名决定 key
     * @return key
     */
    public static String getKey() {
        // Compares this class's own simple name; under its declared name, FusionCommonSdk, it
        // returns "fusion", which prefixes names such as "fusion_userimp" and
        // "fusion_entryactivity".
        if(FusionCommonSdk.class.getSimpleName().equals("NafCommonSdk")){
            return "naf";
        }
        return "fusion";
    }
}
