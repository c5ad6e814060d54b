/*
 * Adapts one distribution channel's SDK to a common game-SDK interface, covering initialization,
 * login, payment, data reporting and exit against a backend reached through PolymerApiUtil and
 * PolymerUrls. Initialization runs initModule, then the settings fetch, then initChannel; the
 * subclass answers through initListener, which calls connectServer for the backend init, then the
 * update check, then initSuc. Login runs loginChannel, then iloginStateListener, then loginVerify,
 * then notifyLoginSuc, which starts the heartbeat, the package check and the after-login
 * slideshow. Payment creates an order on a worker thread, then posts to the main-thread handler,
 * which opens an H5 page or calls payChannel. Worker threads write flags such as hasInitSuccess,
 * hasLogin, isBan, isUpdateApk, hasLimit and user_id, and the public entry points read them to
 * decide whether to proceed.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import fusion.mj.communal.bean.BaseOrderId;
import fusion.mj.communal.bean.BaseResultInfo;
import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.bean.IResponse;
import fusion.mj.communal.bean.InitResult;
import fusion.mj.communal.bean.LogStatus;
import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.bean.ServerLoginResult;
import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.bean.UrlResult;
import fusion.mj.communal.common.ActivityMgr;
import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.net.check.NetSubscribe;
import fusion.mj.communal.net.check.NetType;
import fusion.mj.communal.net.check.NetWorkManager;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.PageFinishListener;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.ui.NoticeDialog;
import fusion.mj.communal.ui.ProtocolDialog;
import fusion.mj.communal.ui.UpdateUIDialog;
import fusion.mj.communal.update.DownLoadService;
import fusion.mj.communal.urlRequest.HttpRequest;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.NetWorkUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PolymerChannelSdk implements CommonInterface,ActivityCallback
{
    /**
     * Serves both as a handler message code and as the request code passed to
     * startActivityForResult for the H5 payment page.
     */
    protected static final int TYPE_CHA_PAY = 200;

    /**
     * Set by updateApkManage when the spread response carries a data object; while it is true,
     * login and pay return at once, so the game is held at the update dialog.
     */
    private boolean isUpdateApk = false;

    /**  协议地址 */
    private String mProtocolUrl = "";
    /**
     * Becomes true once the settings request returns code 0; after that, goChannelInit skips the
     * fetch and goes straight to initChannel.
     */
    private boolean getUrlSuccess = false;

    /** 是否封停 */
    private boolean isBan = false;
    private boolean isNetworkAvailable = true;
    /**
     * Counts the initModule calls that got past the offline guard; both the guard and the
     * network-change retry act only once it exceeds 3.
     */
    private int initTryTimes = 0;
    protected FusionsdkListener globalListener;

    /**
     * Each run queues an account check on a worker and then reposts itself, so it keeps firing
     * every interval until removeCallbacks is called in removeHeart or onDestroy.
     */
    private Runnable heartRunnable = new Runnable()
    {
        @Override
        public void run() {
            checkAccountStatus();
            handler.postDelayed(heartRunnable,HEARTBEATINTERVAL);
        }
    };

    /**
     * Heartbeat period in milliseconds: 300000 ms is five minutes.
     */
    private static long HEARTBEATINTERVAL = 300000;
    protected static String TAG = "fusion_sdk";
    /**
     * Set in initModule and used by almost every callback to post UI work or show dialogs, so
     * those paths expect initModule to have run first.
     */
    private Activity activity;
    private String moduleName;
    /**
     * Set only in connectServer after the backend init returns code 0; login, pay, submitData and
     * the channel exit dialog all check it.
     */
    private boolean hasInitSuccess = false;

    /**重置心跳*/
    public void reportHeart(){
        if (heartRunnable != null){
            handler.removeCallbacks(heartRunnable);
            handler.postDelayed(heartRunnable,HEARTBEATINTERVAL);
        }
    }
    /**
     * Called from logout and from the channel's onLogout, so no account checks run while nobody is
     * logged in.
     */
    public void removeHeart(){
        if (heartRunnable != null){
            handler.removeCallbacks(heartRunnable);
        }
    }

    /**
     * Filled from the decrypted spread object in updateApkManage.
     */
    private String updateUrlStr = "", updateType = "";
    private UpdateUIDialog updateUIDialog;
    /**
     * 初始化 sdk返回后,回调该方法
     */
    @Override
    public void initModule(Activity activity, FusionsdkListener globalListener)
    {
        // Registering this object lets NetWorkManager deliver connectivity changes to the
        // @NetSubscribe method _onNetworkStatus; onDestroy unregisters it.
        NetWorkManager.getDefault().init(activity.getApplication());
        NetWorkManager.getDefault().registerObserver(this);
        // The subclass hook runs on every call, even when the offline guard below then returns.
        PolymerChannelSdk.this.onCreate(activity);
        isNetworkAvailable = checkNetworkAvailable(activity);
        // Offline init is refused only after more than three earlier attempts have failed. For
        // example, the first four calls go on even offline and report failure through
        // channelInitFail; the fifth offline call just shows the Toast and returns.
        if(!isNetworkAvailable && (initTryTimes > 3 && !hasInitSuccess)){
            Toast.makeText(activity, "请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        initTryTimes += 1;
        try
        {
            FLogger.d(TAG,"");
            PolymerChannelSdk.this.globalListener = globalListener;
            PolymerChannelSdk.this.activity = activity;

            CrashHandler.getInstance().tryReportLog(getChannelName(), getChannelVersion());

            // Both the granted and the denied branch continue to goChannelInit in the same way, so
            // refusing the phone-state permission does not block init.
            AppPermissionUtil.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, false, new AppPermissionUtil.OnPermissionListener()
            {
                @Override
                public void onPermissionGranted()
                {
                    goChannelInit(getUrlFuture);
                }

                @Override
                public void onPermissionDenied()
                {
                    goChannelInit(getUrlFuture);
                    FLogger.e(PolymerChannelSdk.TAG," permission deny of  "+android.Manifest.permission.READ_PHONE_STATE);
                }
            });

        }catch (Exception e){
            FLogger.e(TAG," init error... "+e.getMessage());
            UIUtil.toastShortOnMain(activity,""+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The field initializer submits the settings request as soon as the object is built, so the
     * fetch may already be under way before initModule is called.
     */
    private Future<UrlResult> getUrlFuture = getUrlFuture();

    /**
     * The callable fetches the backend settings, turns them into JSON, passes that to the onSetUrl
     * hook and then to PolymerUrls.init, so later getUrl calls use the fetched endpoints. Any
     * exception reaches the caller as an ExecutionException from get().
     */
    Future<UrlResult> getUrlFuture(){
        return ThreadManager.getInstance().getThreadPool().submit(new Callable<UrlResult>()
        {
            @Override
            public UrlResult call() throws Exception {
                String api_key_getser = new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT));
                Map<String,String> heads = PolymerApiUtil.getHeadInfoWithoutPermission(FusionCommonSdk.getInstance().getContext(),PolymerChannelSdk.this);
                UrlResult urlResult = PolymerApiUtil.postNafApi(PolymerUrls.getInstance().getUrl(api_key_getser,"api_url","get_setting"),heads, UrlResult.class);
                String urljson = urlResult.buildJson();
                onSetUrl(urljson);
                PolymerUrls.getInstance().init(urljson);
                return urlResult;
            }
        });
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or a
     * null network list gives false.
     */
    boolean checkNetworkAvailable(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            //获取所有网络连接信息
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                //逐一查找状态为已连接的网络
                for (NetworkInfo anInfo : info)
                {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Once the settings are known, this calls initChannel directly on the current thread;
     * otherwise it waits for them on a pool thread so the blocking get() does not run on the
     * caller's thread.
     */
    private void goChannelInit(Future<UrlResult> future){
        if (getUrlSuccess){
            initChannel(activity, listener);
        }else{

            ThreadManager.getInstance().execute(new Runnable()
            {
                @Override
                public void run() {
                    try
                    {
                        Future<UrlResult> fk = future;
                        // A future that has already finished is not read again; a new request is
                        // submitted, so a retry always makes a fresh call. This also applies to a
                        // prefetch that finished before the permission result arrived.
                        if (fk.isDone())
                        {
                            fk = getUrlFuture();
                        }
                        UrlResult urlResult = fk.get();
                        // A null result or a nonzero code counts as failure and goes to
                        // channelInitFail, which delivers initFailed to the game on the main
                        // thread.
                        if (urlResult == null || urlResult.getCode()!=0)
                        {
                            getUrlSuccess = false;
                            channelInitFail("");
                        }else{
                            // Once the fetch succeeds the field is no longer needed, because
                            // getUrlSuccess now short-circuits goChannelInit and _onNetworkStatus
                            // builds its own future.
                            getUrlFuture = null;
                            getUrlSuccess = true;
                            // initChannel is posted to the UI thread, because the subclass's
                            // channel SDK call may need it.
                            UIUtil.runUI(activity, new Runnable()
                            {
                                @Override
                                public void run() {
                                    initChannel(activity, listener);
                                }
                            });

                        }
                    } catch (ExecutionException e)
                    {
                        getUrlSuccess = false;
                        e.printStackTrace();
                        channelInitFail("");
                    } catch (InterruptedException e)
                    {
                        getUrlSuccess = false;
                        e.printStackTrace();
                        channelInitFail("");
                    }
                }
            });

        }
    }

    @NetSubscribe(netType = NetType.AUTO)
    public void _onNetworkStatus(NetType netType){
        switch (netType){
            case NONE:
                isNetworkAvailable = false;
                break;
            case MOBILE:
            case WIFI:
                isNetworkAvailable = true;
                //有网络时 暂未请求成功 尝试重新请求获取初始化接口
                if (initTryTimes > 3 && !hasInitSuccess) {
                    goChannelInit(getUrlFuture());
                }
                break;
        }
    }

    /**
     * This and the no-op overrides below are defaults that a channel subclass can override.
     */
    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo)
    {

    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callback)
    {

    }

    @Override
    public void showFloatView(Activity activity)
    {
        
    }

    @Override
    public void hideFloatView(Activity activity)
    {
        
    }

    @Override
    public void uploadAccountTimes(Activity activity, long serverTime)
    {

    }

    /**
     * Receives the raw settings JSON on the worker thread, before PolymerUrls is initialized with
     * it.
     */
    protected void onSetUrl(String urlData){

    }

    @Override
    public void onResume(Activity activity)
    {
    }

    @Override
    public void onPause(Activity activity)
    {
    }

    @Override
    public void onDestroy(Activity activity)
    {
        NetWorkManager.getDefault().unRegisterObserver(this);
        if (updateUIDialog != null){
            updateUIDialog.dismiss();
            updateUIDialog = null;
        }
        FLogger.d(TAG,"onDestroy=======");
        try
        {
            activity.stopService(new Intent(activity, DownLoadService.class));
            handler.removeCallbacks(heartRunnable);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Called after the channel SDK reports success; the backend init request and its retries run
     * on a worker thread.
     */
    protected void connectServer(){
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    UIUtil.toastShortOnMain(activity,"检测到无网络...");
                    channelInitFail("");
                    return;
                }

                int errTryTimes = 0;
                InitResult initResult = null;
                // A null result, a missing data object or a missing d field ends init at once with
                // channelInitFail. Only a response with a payload and a nonzero code is retried.
                // Three such responses in a row raise errTryTimes to 3 and fall through to the
                // failure branch below.
                while (errTryTimes < 3){//重试3次,以便处理不必要的错误;
                    String url = PolymerUrls.getInstance().getUrl(3,"init","");
                    initResult = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this,url,getChannelInitSpecialParam(),InitResult.class);
                    if (initResult == null){
                        channelInitFail("");
                        return;
                    }
                    if (initResult.getData()== null){
                        channelInitFail("");
                        return;
                    }
                    if (initResult.getData().getD() == null){
                        channelInitFail("");
                        return;
                    }
                    try
                    {
                        // The payload is applied before the code is checked, so fields from a
                        // failed attempt are still stored. A JSONException is only printed, and
                        // the code check still runs.
                        JSONObject jsonObject = new JSONObject(initResult.getData().getD());
                        mProtocolUrl = jsonObject.optString("","");
                        if (jsonObject.has("tf_planid")){
                            // tf_planid and package_id overwrite the shared PolymerParams values,
                            // and pay_url replaces the static PolymerUrls.PARPY_URL that other
                            // code reads.
                            PolymerParams.getInstance().setTf_planId(jsonObject.getString("tf_planid"));
                        }
                        if (jsonObject.has("")){
                            PolymerParams.getInstance().setTf_pfname(jsonObject.getString(""));
                        }

                        if (jsonObject.has("package_id")){
                            PolymerParams.getInstance().setNaf_package_id(jsonObject.getString("package_id"));
                        }
                        if (jsonObject.has("pay_url")){
                            PolymerUrls.PARPY_URL = jsonObject.getString("pay_url");
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    if (initResult.getCode() == 0){
                        break;
                    } else{
                        FLogger.e(TAG,"" + ++errTryTimes + "");
                    }
                }



                // initResult cannot be null here, because every null case returned inside the
                // loop.
                if (initResult.getCode() != 0) {
                    FLogger.v(TAG, "initResult.getCode() :" + initResult.getCode());
                    UIUtil.toastShortOnMain(activity,"");
                    FLogger.i(TAG, "");
                    channelInitFail("");

                    return;
                }

                FLogger.d(TAG, "initResult:" + initResult);


                // The flag is set before the notice and the update check, so login's init guard
                // already passes while initSuc has not yet been delivered.
                hasInitSuccess = true;
                // isBan comes from this response and is read later by login and by the init notice
                // dialog type.
                isBan = initResult.isBan();
                if (initResult.getInit_notice() == null) {
                    FLogger.v(TAG, "没有配置公告 init_notice == null");
                    notifyInitSuc();
                } else {
                    // With a notice configured, notifyInitSuc waits until the notice page closes;
                    // it is then run on a worker thread because its update check makes a blocking
                    // network call.
                    NoticeActivity.startInitAnnouncementActivity(activity, initResult.getInit_notice().getNotice_cfg(), initResult.getInit_notice().getType_id(), new PageFinishListener() {
                        @Override
                        public void pageFinish() {
                            ThreadManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    notifyInitSuc();
                                }
                            });
                        }
                    });
                }



                initResult.setData(null);
            }
        });
    }

    private void notifyInitFail(final String msg){
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                if (globalListener != null) {
                    if (TextUtils.isEmpty(msg)){
                        globalListener.initFailed("");
                    }else {
                        globalListener.initFailed(msg);
                    }
                }
            }
        });
    }
    /**
     * Must run off the main thread, because updateApkManage posts to the network synchronously
     * before any callback is sent.
     */
    private void notifyInitSuc(){
        FLogger.i(TAG, "回调cp  sdk初始化成功");

        String channelUpdateData = updateApkManage();
        // When an update is pending, the spread JSON is sent to the handler as code 102 to show
        // UpdateUIDialog, and initSuc is not called on this path.
        if (isUpdateApk) {
            FLogger.e(TAG,"");
            Message message = new Message();
            message.what = 102;
            message.obj = channelUpdateData;
            handler.sendMessage(message);
        } else {
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initSuc("");
                }
            });
        }
    }
    //渠道强制更新
    private String updateApkManage() {
        // The request body is empty; the endpoint is the spread/index route on base URL 3.
        Map<String, String> data = new HashMap<String, String>();

        Log.e("", "updateApkManage");
        String url = PolymerUrls.getInstance().getUrl(3, "spread", "index");
        String gsonStr = PolymerApiUtil.postNafDataApi(PolymerChannelSdk.this, url, data);
        try {
            JSONObject json = new JSONObject(gsonStr);
            if (json.has("data")) {
                // The flag is raised as soon as a data object is present, before decryption is
                // attempted.
                isUpdateApk = true;
                JSONObject initData = json.getJSONObject("data");
                String data_all = initData.getString("");
                // The decryption key comes from the MD5 of one response field, doubled, passed to
                // getEncKey with the current time, and then cut short by 13 characters.
                String key = MD5Provider.md5string(initData.getString(""));
                String keyAlgorithm = PolymerApiUtil.getEncKey(key + key, System.currentTimeMillis() + "");
                String ll = Encryption.decrypt(data_all, keyAlgorithm.substring(0, (keyAlgorithm.length() - 13)));
                FLogger.e("", ll);
                JSONObject echo = new JSONObject(ll);
                JSONObject info = echo.getJSONObject("spread");

                updateUrlStr = info.getString("link");
                updateType = info.getString("type");

                // The whole spread object is returned as JSON so the update dialog can read its
                // own fields; without a data object the method returns an empty string.
                return info.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // an update that can't be read blocks nothing: init goes on
            isUpdateApk = false;
        }
        return "";
    }

    @Override
    public void login(final Activity activity)
    {
        if(!hasInitSuccess){
            FLogger.e(TAG,"未初始化成功...");
            UIUtil.toastShortOnMain(activity,"");
            return;
        }

        // A banned account does not reach the channel login; connectServer runs the backend init
        // again, and the refreshed isBan decides the next attempt.
        if (isBan) {
            FLogger.i(TAG, "");
            connectServer();
            return;
        }

        if(hasLimit){
            UIUtil.toastShortOnMain(activity,"无法执行登录操作");
            return;
        }

        if (isUpdateApk)
        {
            FLogger.d(TAG,"在执行强更操作!");
            return;
        }

        if (hasLogin)
        {
            // For fusion game id 193, a repeat login replays the cached success payload up to five
            // times. The counter starts at 0 in notifyLoginSuc, replays raise it to 5, and the
            // sixth repeat logs out instead.
            if("193".equals(PolymerParams.getInstance().getFusionGameId())){
                if(cacheLoginDatas!=null){
                    if(cacheLoginDatas.first<5){
                        cacheLoginDatas = new Pair<Integer, String>(cacheLoginDatas.first+1,cacheLoginDatas.second);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                globalListener.onLoginSuc(cacheLoginDatas.second);
                            }
                        });
                    }else{
                        logout(activity,false);
                    }
                    return;
                }
            }
            UIUtil.toastShortOnMain(activity,"已处于登录状态,请先登出...");
            return;
        }

        // The privacy prompt is used only when the manifest meta-data flag built from the SDK key
        // is true, the user has not agreed yet, and the backend init supplied a protocol URL.
        if (ManifestUtil.getMetaBoolean(activity, String.format(Locale.CHINA, "%s_ask_privacy", FusionCommonSdk.getKey()), false))
        {
            //弹窗隐私对话框
            if (!activity.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).getBoolean("agreen_protocol", false) && !TextUtils.isEmpty(mProtocolUrl))
            {
                ProtocolDialog protocolDialog = new ProtocolDialog(activity, mProtocolUrl, "点击同意才能继续游戏", new ProtocolDialog.Listener() {
                    @Override
                    public void agreed(ProtocolDialog protocolDialog) {
                        // commit() writes synchronously, so the consent is stored before the
                        // channel login starts.
                        activity.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).edit().putBoolean("agreen_protocol", true).commit();
                        protocolDialog.dismiss();
                        loginChannel(activity, iloginStateListener);
                    }

                    @Override
                    public void cancle(ProtocolDialog protocolDialog) {
                        // Cancelling goes through the same listener as a channel login failure,
                        // which clears hasLogin and user_id and notifies the game.
                        if (iloginStateListener != null)
                        {
                            iloginStateListener.onLoginFailed("");
                        }
                    }
                });
                UIUtil.runUI(activity, new Runnable()
                {
                    @Override
                    public void run() {
                        protocolDialog.show();
                    }
                });

            } else
            {
                loginChannel(activity,iloginStateListener);
            }
        } else
        {
            loginChannel(activity,iloginStateListener);
        }
    }

    /**  获取登录状态 返回特定的参数 */
    protected void getLoginParams(final HashMap<String, String> datamap,final BaseListener baseListener){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String data = GsonUtil.GsonToString(datamap);
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("data", data);
                String url = PolymerUrls.getInstance().getUrl(3, "user", "channel_loginParams");
                BaseResultInfo resultInfo = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, dataMap, BaseResultInfo.class);

                if (baseListener != null){

                    if (resultInfo != null && resultInfo.getData() != null && !TextUtils.isEmpty(resultInfo.getData().getD())){
                        baseListener.onResult(resultInfo.getData().getD());
                    }else{
                        baseListener.onResult("");
                    }
                }
            }
        });
    }

    //登录成功后,必须的验证方法,允许渠道回传一些额外参数,用于判断是否防沉迷等
    private void loginVerify(final Map<String, String> datamap,final IverifyListener listener) {

        if (datamap==null || datamap.isEmpty()) {
            FLogger.e(TAG,"参数为空,停止验证");
            return;
        }

        final String data = GsonUtil.GsonToString(datamap);

        final Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", data);

        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                String url = PolymerUrls.getInstance().getUrl(3,"user","login");
                ServerLoginResult serverLoginResult = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, dataMap, ServerLoginResult.class);
                FLogger.d(TAG,""+serverLoginResult);

                // A null result or a nonzero code shows the server message when there is one, and
                // reports login failure on the main thread.
                if (serverLoginResult == null || serverLoginResult.getCode()!=0)
                {
                    if (serverLoginResult != null && serverLoginResult.getMsg() != null) {
                        UIUtil.toastShortOnMain(activity,serverLoginResult.getMsg());
                    }else{
                        UIUtil.toastShortOnMain(activity,"");
                    }
                    FLogger.i(TAG,"");
                    UIUtil.runUI(activity, new Runnable()
                    {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("");
                        }
                    });

                } else if (TextUtils.isEmpty(serverLoginResult.getUser_id())){
                    FLogger.i(TAG,"");
                    UIUtil.runUI(activity, new Runnable()
                    {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("");
                        }
                    });

                } else
                {
                    String userId = serverLoginResult.getUser_id();
                    // If the backend returns the id already in session, the method returns without
                    // a second onLoginSuc and without resetting the heartbeat.
                    if (userId.equals(user_id)){
                        FLogger.d(TAG,"cur_userid is equals userid");
                        return;
                    }
                    // Age, realNameStatus and isVisitors default to 0 when the channel's map does
                    // not supply them, and are copied onto the result for notifyLoginSuc.
                    String age = "0";
                    if (datamap.containsKey("age")) {
                        age = datamap.get("age");
                    }
                    String realNameStatus = "0";
                    if (datamap.containsKey("realNameStatus")) {
                        realNameStatus = datamap.get("realNameStatus");
                    }
                    String isVisitors = "0";
                    if (datamap.containsKey("isVisitors")) {
                        isVisitors = datamap.get("isVisitors");
                    }
                    serverLoginResult.setAge(age);
                    serverLoginResult.setAdultStatus(realNameStatus);
                    serverLoginResult.setIsVisitors(isVisitors);
                    // The session fields are written on the worker thread before the success
                    // callback is built.
                    PolymerChannelSdk.this.user_id = userId;
                    PolymerChannelSdk.this.hasLogin = true;
                    notifyLoginSuc(serverLoginResult,listener);
                }
            }
        });
    }

    private  String user_id;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Builds the login payload handed to the game as JSON, then starts the post-login timers.
     */
    private void notifyLoginSuc(ServerLoginResult serverLoginResult, IverifyListener listener) {
        Map<String,String> rmap = new HashMap<>();
        rmap.put("userId",user_id);
        rmap.put("new_sign", serverLoginResult.getNew_sign());

        rmap.put("channelId",getChannelId()+"");

        String f_channel = serverLoginResult.getF_channel();
        // When the server reports no channel, this channel's name is used. When it reports a
        // different channel, the version is forced to 1.0 instead of this channel's version.
        if(TextUtils.isEmpty(f_channel)){
            f_channel = getChannelName();
        }
        String f_version = getChannelVersion();
        if(!f_channel.equals(getChannelName())) {
            f_version = "1.0";
        }
        rmap.put("channelName",f_channel);
        rmap.put("channelVersion",f_version);
        // Fusion game id 211 reports the platform game id as packageId; every other game reports
        // the fusion package id.
        if("211".equals(PolymerParams.getInstance().getFusionGameId())){
            rmap.put("packageId",PolymerParams.getInstance().getFusionPfGameId());
        }else{
            rmap.put("packageId",PolymerParams.getInstance().getFusionPackageId());
        }
        rmap.put("timestamp",serverLoginResult.getTimestamp());
        rmap.put("guid",serverLoginResult.getGuid());
        rmap.put("",serverLoginResult.getCp_ext());
        rmap.put("age",serverLoginResult.getAge());
        rmap.put("realNameStatus",serverLoginResult.getAdultStatus());
        rmap.put("isVisitors",serverLoginResult.getIsVisitors());
        Map<String,String> chanelmap = null;
        // The channel's onVerifySuccess map is merged last, so any key it shares with the base
        // fields replaces the base value.
        if (listener != null){
           chanelmap = listener.onVerifySuccess(serverLoginResult);
        }
        //在渠道登录完成后携带登录参数返回
        if (listener != null && chanelmap != null){
            rmap.putAll(chanelmap);
        }
        String data = GsonUtil.GsonToString(rmap);
        FLogger.w(TAG,""+data);

        //上报心跳判断账号封停
        reportHeart();
        // Resets the replay counter that login uses for game 193 and keeps the payload for
        // replays.
        cacheLoginDatas = new Pair<>(0,data);
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(cacheLoginDatas.second);
            }
        });
        // The sub-package check fires 2 s later and the after-login slideshow request 1 s later,
        // both on the main handler.
        handler.sendEmptyMessageDelayed(TYPE_CHECK_PACKAGE,2000);
        handler.sendEmptyMessageDelayed(TYPE_AFTER_LOGIN,1000);
    }



    @Override
    public void logout(Activity activity, boolean shouldRelogin)
    {
        if (!hasLogin) {
            FLogger.e(TAG,"");
            return;
        }
        hasLogin = false;
        FLogger.i(TAG,"");
        logoutChannel(activity, shouldRelogin);
        removeHeart();
    }

    @Override
    public void submitData(final Activity activity, final FusionUserExtraData fusionUserExtraData) {
        if(!hasInitSuccess){
            FLogger.e(TAG,"has not init ");
            return ;
        }
        final int dataType = fusionUserExtraData.getDataType();
        // Data types 2, 3 and 4 also go to the backend on a worker; type 2 is sent a second time
        // as type 4. The channel's own submit runs for any type once init has succeeded.
        if (dataType == 2 || dataType == 3 || dataType == 4){
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    DataDispatcher.sendData(PolymerChannelSdk.this,fusionUserExtraData, user_id, dataType);
                    if (dataType == 2){
                        DataDispatcher.sendData(PolymerChannelSdk.this,fusionUserExtraData, user_id, 4);
                    }
                }
            });
        }
        FLogger.i(TAG,"start submitChannelData!"+dataType);
        submitChannelData(activity,fusionUserExtraData);
    }

    /**
     * first counts the replays served by login, and second holds the JSON login payload given to
     * the game.
     */
    private  Pair<Integer, String> cacheLoginDatas;

    @Override
    public final void pay(final Activity activity, final FusionPayParams fusionPayParams)
    {
        if(!hasInitSuccess){
            UIUtil.toastShortOnMain(activity,"");
            FLogger.d(TAG,"");
            return;
        }
        if(!hasLogin){
            UIUtil.toastShortOnMain(activity,"");
            FLogger.d(TAG,"");
            return;
        }
        if (isUpdateApk)
        {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                Map<String, String> data = new HashMap<String, String>();
                // The channel's extra order parameters are serialized into one JSON value; a null
                // map from the default hook is serialized by GsonUtil as it is.
                data.put("", GsonUtil.GsonToString(getChannelOrderSpecialParam(fusionPayParams)));
                data.put("user_id", user_id);
                data.put("server_id", fusionPayParams.getServerId());
                data.put("server_name", fusionPayParams.getServerName());
                data.put("role_id", fusionPayParams.getRoleId());
                data.put("role_name", fusionPayParams.getRoleName());
                data.put("role_level", fusionPayParams.getRoleLevel() + "");
                data.put("amount", fusionPayParams.getTotalPrice() + "");

                data.put("notify_url",fusionPayParams.getCallBackUrl());
                data.put("callback_info", fusionPayParams.getExtension());
                data.put("cp_product_id", fusionPayParams.getProductId());
                String url = PolymerUrls.getInstance().getUrl(3, "pay","make_order");
                // getOrderClass lets a subclass parse a richer order response; the base class uses
                // BaseOrderId.
                final IOrder fusionOrderId = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this,url,data,getOrderClass());
                if (fusionOrderId == null) {
                    UIUtil.toastShortOnMain(activity, "");
                    return;
                }
                if (fusionOrderId.getCode() != 0) {
                    FLogger.e(TAG,""+fusionOrderId.getCode());
                    UIUtil.toastShortOnMain(activity,""+ fusionOrderId.getCode());

                    return;
                }
                FLogger.i(TAG,"order:"+fusionOrderId);
                fusionPayParams.setNafOrder(fusionOrderId);

                // The H5 URL is stored on the params for every order. The H5 branch below builds
                // it once more, with a new timestamp and key.
                String surl = get_url(fusionPayParams);
                fusionPayParams.setH5PayUrl(surl);

                Message message = new Message();

                // isChapy chooses the H5 page: the message carries the URL, the backend order id
                // and the game's order id in that order, which the handler reads by index.
                // Otherwise the params go to payChannel. Both go through the main-thread handler.
                if (fusionOrderId.isChapy()){
                    //h5
                    String Chapay_url = get_url(fusionPayParams);
                    FLogger.i(TAG,"Chapay_url:"+Chapay_url);
                    String[] h5data = new String[]{
                            Chapay_url,
                            fusionPayParams.getFusionOrder().getOrder_id(),
                            fusionPayParams.getOrderId()
                    };
                    message.what = TYPE_CHA_PAY;
                    message.obj = h5data;
                }else {
                    message.what = TYPE_PAY_CHANNEL;
                    message.obj = fusionPayParams;
                }
                handler.sendMessage(message);
            }
        });
    }



    /**
     * Builds a signed and encrypted payment URL from the session, the role, the order and device
     * data.
     */
    private String get_url(FusionPayParams fusionPayParams){
        Map<String, String> map = PolymerApiUtil.getHeadInfo(this);
        map.put("uid", getUser_id());
        map.put("server_id", fusionPayParams.getServerId());
        map.put("server_name", fusionPayParams.getServerName());
        map.put("role_id", fusionPayParams.getRoleId());
        map.put("user_name", fusionPayParams.getRoleName());
        map.put("",fusionPayParams.getTotalPrice() + "");
        map.put("callback_info",fusionPayParams.getFusionOrder().getOrder_id());

        map.put("app_package",PolymerParams.getInstance().getFusionGameName());
        map.put("app_name",PolymerParams.getInstance().getFusionGameName());
        map.put("device",PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).deviceInfo);
        map.put("platform",getChannelVersion());
        map.put("system_language",PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).lang);
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("sdk", "android");
        map.put("",fusionPayParams.getOrderId());
        map.put("game_id",PolymerParams.getInstance().getFusionPfGameId());
        map.put("is_majia","0");

        String notify_url = PolymerUrls.getInstance().getUrl(3,"notify","daqian");

        map.put("notify_url",notify_url);

        // The signature covers uid, server_id, server_name, role_id, callback_info, notify_url and
        // timestamp in that order, followed by the platform key; changing the order or the set of
        // fields changes the MD5.
        String string = map.get("uid") +  map.get("server_id") + map.get("server_name") + map.get("role_id") + map.get("callback_info") + map.get("notify_url") + map.get("timestamp") + PolymerParams.getInstance().getNafPfKey();

        String md5string = MD5Provider.md5string(string);

        map.put("sign", md5string);
        String post_json = GsonUtil.GsonToString(map);
        FLogger.d("fusion_sdk", post_json);
        // Keeps the first 10 digits of the 13-digit millisecond time, which is the time in whole
        // seconds; its MD5 seeds the encryption key.
        String top_data = ((System.currentTimeMillis() + "").substring(0, 10).trim());
        String current_key = MD5Provider.md5string(top_data);

        // Eight copies of the 32-character MD5 hex give 256 characters. Taking every fifth
        // character from index 0 yields indexes 0, 5, …, 75, and the loop stops at 16 characters.
        String key_current = current_key + current_key + current_key + current_key + current_key + current_key + current_key + current_key;
        // 加密的密钥
        String new_key = new String();
        for (int i = 0; i <= key_current.length() - 1; i += 5) {
            if (new_key.length() >= 16) {
                break;
            }
            new_key = new_key + key_current.charAt(i);
        }
        String data = Encryption.encrypt(post_json, new_key);

        // The URL is the base for endpoint 5, then the encrypted payload, then the same seconds
        // value the key was built from.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(PolymerUrls.getInstance().getUrl(5,"",""));
        stringBuffer.append(""+data);
        stringBuffer.append(""+top_data);
        return stringBuffer.toString();
    }

    private boolean hasLogin = false;
    //渠道初始化的回调
    private initListener listener = new initListener()
    {
        @Override
        public void initSuc(final Map<String, String> map) {
            FLogger.i(TAG,""+(map != null ? map.toString():"null"));
            connectServer();
        }

        @Override
        public void initFailed(final String reason) {
            FLogger.i(TAG,""+reason);
            UIUtil.runUI(activity, new Runnable()
            {
                @Override
                public void run()
                {
                    globalListener.initFailed("渠道初始化失败:"+reason);
                }
            });
        }
    };
    //渠道登录的回调
    private loginStateListener iloginStateListener = new loginStateListener() {

        @Override
        public void onLoginSuc(Map<String, String> datamap, IverifyListener verifyListener) {

            FLogger.i(TAG,"渠道登录成功,开始验证...");

            loginVerify(datamap,verifyListener);
        }

        @Override
        public void onLoginFailed(final String msg) {
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable()
            {
                @Override
                public void run() {
                    globalListener.onLoginFailed(msg);
                }
            });
            user_id = "";
        }

        @Override
        public void onLogout(final boolean shouldRelogin) {
            hasLogin = false;
            FLogger.d(TAG,""+shouldRelogin);

            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    // The cache is cleared inside the UI runnable, just before the game's
                    // onLogout, so a login replay cannot use it after that.
                    cacheLoginDatas = null;
                    globalListener.onLogout(shouldRelogin);
                }
            });

            removeHeart();
            user_id = "";

        }
    };

    /**
     * sdk退出时调用方法
     */
    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    protected abstract void onCreate(Application application);

    /**
     * Optional hook that initModule calls on every init attempt.
     */
    protected void onCreate(Activity activity){}

    /**
     * 渠道初始化接口
     */
    protected abstract void initChannel(Activity activity, initListener listener);


    /**
     * 渠道登录接口
     */
    protected abstract void loginChannel(Activity activity, loginStateListener loginlistener);

    /**
     * 渠道登出接口
     */
    protected abstract void logoutChannel(Activity activity, boolean shouldRelogin);

    /**
     * 渠道支付接口
     */
    protected abstract void payChannel(Activity activity, FusionPayParams fusionPayParams, payListener callback);


    /**
     * 渠道数据上报接口
     */
    protected abstract void submitChannelData(Activity activity, FusionUserExtraData gameData);

    /**
     * 渠道初始化成功回调
     */
    protected final void channelInitSuccess(Map<String, String> initData) {
        connectServer();
    }

    /**
     * Calls initFailed directly when already on the main looper, and otherwise posts to the
     * activity. A null global listener is skipped either way.
     */
    protected final void channelInitFail(String msg) {
        if (TextUtils.isEmpty(msg)){
            msg = "";
        }
        if (Looper.getMainLooper() == Looper.myLooper()){
            final FusionsdkListener l = globalListener;
            if (l != null){
                l.initFailed(msg);
            }
        }else{
            final String ret = msg;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    if (globalListener != null){
                        globalListener.initFailed(ret);
                    }
                }
            });
        }

    }

    /**
     * Only logs; verification starts from iloginStateListener.onLoginSuc, not from here.
     */
    protected final void channelLoginSuccess(Map<String, String> loginData) {
        FLogger.i(TAG,"渠道登录成功,开始验证...");
    }

    protected final void channelLoginFail() {
    }

    protected final void channelPaySuccess() {
    }

    protected final void channelPayFail() {
    }

    /**
     * 渠道专用的下单附加参数();
     * 返回null,就是没有.此处返回的参数,会在下单时,和fusion参数附加在一起
     */
    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams params) {
        return null;
    }

    /**
     * 返回渠道初始化时需要额外上传给naf的参数
     * 返回null,就是没有.此处返回的参数,会在渠道请求初始化时附加
     */
    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam(){
        return null;
    }

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getFusionPackageId();
    }

    protected Class<? extends IOrder> getOrderClass(){
        return BaseOrderId.class;
    }



    @Override
    public void exit(final Activity activity){
        final dialogListener o = new dialogListener() {
            @Override
            public void clickConfirm() {
                hasLogin = false;
                FLogger.d(TAG,"");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (globalListener != null) {
                            globalListener.onExit();
                        }
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG,"点击了取消退出");

            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG,"退出对话框消失");

            }
        };
        // After a successful init, a channel can take over exit by returning true from
        // exitChannel; otherwise, and always before init, the default NoticeDialog of type 3 is
        // shown.
        if(hasInitSuccess && exitChannel(activity,o)){
            return ;
        }
        FLogger.d(TAG, "exitNormal");
        new NoticeDialog(activity, "", "", "", o).show(3);

    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Runs on each heartbeat, on a worker thread. An empty response is ignored; the payload is
     * decrypted with the same key scheme as updateApkManage, and code 1001 logs the user out
     * without relogin.
     */
    private void checkAccountStatus(){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> paramMap = new HashMap<>();
                paramMap.put("user_id",getUser_id());

                String url = PolymerUrls.getInstance().getUrl(3,"user","forbids");
                Log.e("","checkAccountStatus");
                String post = PolymerApiUtil.postNafDataApi(PolymerChannelSdk.this, url, paramMap);
                if(TextUtils.isEmpty(post))return;
                try {
                    JSONObject json = new JSONObject(post);
                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");
                        String sign = data.getString("");
                        String key = MD5Provider.md5string(data.getString(""));
                        String keyAlgorithm = PolymerApiUtil.getEncKey(key + key, System.currentTimeMillis() + "");
                        String ll = Encryption.decrypt(sign, keyAlgorithm.substring(0, (keyAlgorithm.length() - 13)));
                        Log.e("",ll);
                        JSONObject acc = new JSONObject(ll);
                        int code = acc.getInt("code");
                        if(code == 1001){
                            logout(activity,false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and blocks on the network; the posted result is discarded.
     */
    protected  void uploadMonitorLog(Map<String,String> monitorLogsMap){
        Log.e("","uploadMonitorLog");
        String monitor = new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT));
        PolymerApiUtil.postNafCommonApi(getChannelName(),getChannelVersion(), monitor, monitorLogsMap,LogStatus.class);
    }

    /**
     * The listener, when given, gets the d field of the query result, or an empty string when the
     * result, its data or d is missing.
     */
    protected void checkOrderStatus(final String orderId, final BaseListener listener){
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                map.put("order_id",orderId);
                map.put("game_id",PolymerParams.getInstance().getFusionGameId());
                map.put("pf_game_id",PolymerParams.getInstance().getFusionPfGameId());
                map.put("package_id",getGamePackageId());
                map.put("channel",getChannelName());


                String url = PolymerUrls.getInstance().getUrl(3, "order","channel_order_query");
                LogStatus logStatus = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this,url,map,LogStatus.class);
                if (listener != null){
                    if (logStatus != null ){
                        if (logStatus.getData() != null && logStatus.getData().getD() != null){
                            listener.onResult(logStatus.getData().getD());
                            return;
                        }
                    }
                    listener.onResult("");
                }
            }
        });
    }



    //正常情况下渠道通用
    private  class MyPayListener implements payListener{

        private String orderId;
        public MyPayListener(String orderId){
            this.orderId = orderId;
        }

        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG,""+msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPaySuc(getRmsg(msg));
                }
            });

        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG,""+msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(getRmsg(msg));
                }
            });



        }

        /**
         * Returns a JSON object holding the order id and the channel message; a put failure is
         * logged, and the object built so far is still returned.
         */
        protected String getRmsg(String msg){
            JSONObject rmsg = new JSONObject();
            try
            {
                rmsg.put("orderId",orderId);
                rmsg.put("",msg);
            } catch (Exception e)
            {
                FLogger.Ex(TAG,e);
            }
            return  rmsg.toString();
        }
    }


    /**
     * Posts to the check_h5 action on the base URL; the listener is called only when a status is
     * returned.
     */
    protected void checkAndCollectPay(final String order_id,final String cp_order_id,final BaseListener listener){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("order_id", order_id);
                paramMap.put("cp_order_id", cp_order_id);

                String url = getBaseUrl()+ "?ct=order&ac=check_h5";
                OrderStatus orderStatus = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, paramMap, OrderStatus.class);
                logd(orderStatus != null ? orderStatus.toString() : "无法获取信息");
                if (orderStatus != null && listener != null) {
                    listener.onResult(orderStatus.buildJson().toString());
                }

            }
        });
    }

    /**
     * Queries push orders for the current user; the listener gets d only when both the result and
     * its data exist.
     */
    protected void checkPush(final BaseListener baseListener){
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run() {

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("user_id", user_id);

                String url = getBaseUrl()+ "?ct=order&ac=get_push_order";
                BaseResultInfo resultInfo = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, paramMap, BaseResultInfo.class);
                logd(resultInfo != null ? resultInfo.toString() : "无法获取信息");
                if (resultInfo != null && resultInfo.getData() != null && baseListener != null) {
                    baseListener.onResult(resultInfo.getData().getD());
                }

            }
        });

    }

    /**
     * The return type is taken from the call site, so the caller must pass a clazz that matches T.
     */
    protected <T extends IResponse> T postCommon(String url,Map<String,String> paramMap,Class<? extends IResponse> clazz){
        return PolymerApiUtil.postNafCommonApi(this,url,paramMap,clazz);
    }

    protected String post(String url,Map<String,String> props){
        return HttpRequest.post(url,props);
    }

    protected String postData(String url,Map<String,String> props){
        return PolymerApiUtil.postNafDataApi(this,url,props);
    }

    protected final String getBaseUrl(){
        return PolymerUrls.getInstance().getBaseUrl(3).toString();
    }


    protected final void logd(Object msg){
        if (msg == null){
            Log.d(getChannelName(), "null object");
            return;
        }
        Log.d(getChannelName(), msg.toString());
    }

    /**
     * Set by the sub-package restriction; no shown code resets it, so login stays refused for the
     * rest of the process.
     */
    boolean hasLimit=false;

    SubPackageController.Listener subControllerlistener = new  SubPackageController.Listener() {
        // State 1 blocks login and logs the user out toward the game without relogin; state 2 ends
        // the process.
        @Override
        public void onRestrict(int state, String msg) {
            //分包被限制
            if(state==1){
                if(TextUtils.isEmpty(msg)){
                    UIUtil.toastShortOnMain(activity,"游戏异常，请咨询开发商...");
                }else{
                    UIUtil.toastShortOnMain(activity,msg);
                }
                hasLimit = true;
                hasLogin=false;
                if(globalListener!=null){
                    globalListener.onLogout(false);
                }
            }else if(state==2){
                //被杀进程
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    /**
     * Message codes understood by the main-thread handler below.
     */
    private final static int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    private final static int TYPE_SHOW_INIT_DIALOG = 101;
    private final static int TYPE_SHOW_UPDATE_DIALOG = 102;
    private final static int TYPE_CHECK_PACKAGE = 103;
    private final static int TYPE_AFTER_LOGIN = 104;
    private final static int TYPE_ACTIVE_SHOW = 105;
    private final static int TYPE_PAY_CHANNEL = 300;

    /**
     * Bound to the main looper, so every message handled here runs on the UI thread, including
     * those posted from worker threads.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_SHOW_DOWNTIME_DIALOG:
                    {
                        final int type = 1;
                        final String serverMessageInfo = (String) msg.obj;
                        String content = serverMessageInfo;
                        if ( TextUtils.isEmpty(serverMessageInfo) ) {
                            content = "服务器停机中...";
                        }
                    new NoticeDialog(activity, "", content, "", null).show(type);
                    }
                    break;
                case TYPE_SHOW_INIT_DIALOG:
                    {
                        InitResult.InitNotice initNotice = (InitResult.InitNotice) msg.obj;
                        String title = initNotice.getTitle();
                        String content = initNotice.getContent();
                        if ( !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) ) {
                            // A banned account gets dialog type 2 and others get type 1; the
                            // dialog is skipped unless both title and content are set.
                            int type = isBan ? 2 : 1;
                            new NoticeDialog(activity, title, content, "", null).show(type);
                        }
                    }
                    break;
                case TYPE_SHOW_UPDATE_DIALOG:
                    {
                        String content = (String) msg.obj;
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        FLogger.e("qx_base_sdk" + content);
                        updateUIDialog = new UpdateUIDialog(activity, content);
                        updateUIDialog.show();
                    }
                    break;
                case TYPE_CHECK_PACKAGE:
                    // A new controller is created for each check, and its restriction results come
                    // back through subControllerlistener.
                    SubPackageController.Listener listener = PolymerChannelSdk.this.subControllerlistener;
                    SubPackageController subPackageController = new SubPackageController(listener);
                    subPackageController.check(activity, getChannelName(),getChannelVersion());
                    break;
                case TYPE_AFTER_LOGIN:
                    PolymerChannelSdk.this.afterLogin();
                    break;
                case TYPE_ACTIVE_SHOW:
                    activeShow((ActiveAction) msg.obj);
                    break;
                case TYPE_CHA_PAY:
                    // The array indexes match the order filled in pay: URL, backend order id, game
                    // order id.
                    final String[] data_h5 = (String[]) msg.obj;
                    {
                        FusionChaActivity.setINafsdkListener(PolymerChannelSdk.this.globalListener);
                        FusionChaActivity.setICommonInterface(PolymerChannelSdk.this);
                        try
                        {
                            Intent intent = new Intent(PolymerChannelSdk.this.activity, FusionChaActivity.class);
                            intent.putExtra("url", data_h5[0]);
                            intent.putExtra("", data_h5[1]);
                            intent.putExtra("", data_h5[2]);

                            PolymerChannelSdk.this.activity.startActivityForResult(intent, TYPE_CHA_PAY);
                        } catch ( Exception e ) {
                            FLogger.Ex(TAG, e);
                        }
                    }
                    break;
                case TYPE_PAY_CHANNEL:
                    FusionPayParams fusionPayParams = (FusionPayParams)msg.obj;
                    // The pay listener keeps the game's order id so each result can be tagged with
                    // it.
                    PolymerChannelSdk.this.payChannel(activity, fusionPayParams, new PolymerChannelSdk.MyPayListener(fusionPayParams.getOrderId()));
                    break;
            }
        }
    };

    /**
     * Asks for a post-login slideshow. It continues only when the code is 0, a slideshow exists
     * and time_slice is set. time_slice is in seconds: 150 becomes 150000 ms, and the countdown
     * starts 500 ms later.
     */
    private void afterLogin()
    {
        ThreadManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("user_id", user_id);
                String url = PolymerUrls.getInstance().getUrl(3,"user","after_login");
                SlideBean slideBean = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url, paramMap, SlideBean.class);
                if (slideBean == null || slideBean.getCode() != 0) return;
                if (slideBean.getSlideshow() == null) return;
                if (TextUtils.isEmpty(slideBean.getTime_slice())) return;
                Message message = handler.obtainMessage();
                message.what = TYPE_ACTIVE_SHOW;
                int countDelay = Integer.parseInt(slideBean.getTime_slice()) * 1000;
                message.obj = new ActiveAction(slideBean, countDelay, countDelay);
                handler.sendMessageDelayed(message, 500);
            }
        });
    }

    /**
     * Counts down in steps of at most 60 s. From 150000 ms it waits 60 s (90000 left), then 60 s
     * (30000 left), then 30000 ms with zero left, and the next call shows the slideshow. It stops
     * quietly when there is no foreground activity.
     */
    void activeShow(ActiveAction activeAction)
    {
        if ( ActivityMgr.INST.getLastActivity() == null ) return;
        if ( activeAction.surplus > 0 ) {
            Message message = handler.obtainMessage();
            message.what = TYPE_ACTIVE_SHOW;
            if ( activeAction.surplus > 60000 ) {
                activeAction.surplus -= 60000;
                message.obj = activeAction;
                handler.sendMessageDelayed(message, 60000);
            } else {
                int timeDelay = activeAction.surplus;
                activeAction.surplus = 0;
                message.obj = activeAction;
                handler.sendMessageDelayed(message, timeDelay);
            }
            return;
        }

        final SlideBean slideBean = activeAction.slideBean;
        if ( slideBean.getSlideshow() != null ) {
            ArrayList<SlideBean.Slideshow> slideshows = new ArrayList<>(1);
            slideshows.add(slideBean.getSlideshow());
            NoticeActivity.startActiveAnnouncementActivity(ActivityMgr.INST.getLastActivity(), slideshows);
        }
    }

    /**
     * allSlice keeps the full delay, while surplus is lowered in place by activeShow as each step
     * is scheduled.
     */
    class ActiveAction {
        public ActiveAction(SlideBean slideBean, int allSlice, int surplus) {
            this.slideBean = slideBean;
            this.allSlice = allSlice;
            this.surplus = surplus;
        }
        private int allSlice;
        private int surplus;
        private SlideBean slideBean;
    }

}
