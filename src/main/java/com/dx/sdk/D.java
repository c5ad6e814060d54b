/*
 * Adapts the game's SdkInterface to the FusionCommonSdk singleton, and nearly every method
 * forwards its arguments or lifecycle event to FusionCommonSdk.getInstance() unchanged. init
 * registers one FusionsdkListener that relays init, login, logout, pay, exit and generic result
 * events to the ISdkListener passed in. submitData and recharge copy the game's UserExtraData and
 * PayParams field by field into the fusion library's own types before handing them on. getUrl is
 * the one method with its own logic: on a new thread it posts to a remote endpoint and reports the
 * H5 game URL through a SdkCallback.
 */
package com.dx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.dx.sdk.bean.H5UrlResult;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class D implements SdkInterface {

    ISdkListener mISdkListener;
    @Override
    public void init(final Activity activity, final ISdkListener listener) {
        mISdkListener = listener;
        // Each callback below relays to the listener parameter captured here, not to the field,
        // and checks it for null because init accepts a null listener; with null, events reach the
        // fusion library and stop there.
        FusionCommonSdk.getInstance().FusionInit(activity,new FusionsdkListener(){
            @Override
            public void initSuc(String s) {
                if (listener!=null)
                    listener.initSuc(s);
            }

            @Override
            public void initFailed(String s) {
                if (listener!=null)
                    listener.initFailed(s);
            }

            // The login payload string is written to logcat under tag "D" before it is relayed, so
            // it appears in device logs.
            @Override
            public void onLoginSuc(String s) {
                Log.d("D",s);
                if (listener!=null)
                    listener.onLoginSuc(s);
            }

            @Override
            public void onLoginFailed(String s) {
                // Login failure is reported through onLoginFailed.
                if (listener!=null)
                    listener.onLoginFailed(s);
            }

            @Override
            public void onLogout(boolean b) {
                if (listener!=null)
                    listener.onLogout(b);
            }

            @Override
            public void onPaySuc(String s) {
                if (listener!=null)
                    listener.onPaySuc(s);
            }

            @Override
            public void onPayFail(String s) {
                if (listener!=null)
                    listener.onPayFail(s);
            }

            @Override
            public void onExit() {
                if (listener!=null)
                    listener.onExit();
            }

            // Generic channel: the int code and the string pass through unchanged, and their
            // meaning is defined by the fusion library and the game.
            @Override
            public void onResult(int i, String s) {
                if (listener!=null)
                    listener.onResult(i,s);
            }
        });
    }

    @Override
    public void exit(Activity activity) {
        FusionCommonSdk.getInstance().FusionExit(activity);
    }

    @Override
    public void login(Activity activity) {
        FusionCommonSdk.getInstance().FusionLogin(activity);
    }

    @Override
    public void logout(Activity activity, boolean showDialog) {
        FusionCommonSdk.getInstance().FusionLogout(activity,showDialog);
    }

    /**
     * Builds a new FusionUserExtraData for each call and copies each getter into the setter of the
     * same name. A field added to UserExtraData reaches the fusion library only once a matching
     * setter line is added here. userExtraData must be non-null, because the first getter call
     * would throw NullPointerException.
     */
    @Override
    public void submitData(Activity activity, UserExtraData userExtraData) {
        FusionUserExtraData data = new FusionUserExtraData();
        data.setDataType(userExtraData.getDataType());
        data.setBanlance(userExtraData.getBanlance());
        data.setFriendShip(userExtraData.getFriendShip());
        data.setHonor_id(userExtraData.getHonor_id());
        data.setHonor_name(userExtraData.getHonor_name());
        data.setPartyId(userExtraData.getPartyId());
        data.setPartyName(userExtraData.getPartyName());
        data.setPartyRoleId(userExtraData.getPartyRoleId());
        data.setPartyRoleName(userExtraData.getPartyRoleName());
        data.setPayTotal(userExtraData.getPayTotal());
        data.setPower(userExtraData.getPower());
        data.setProfession(userExtraData.getProfession());
        data.setProfessionId(userExtraData.getProfessionId());
        data.setRemainCoinNum(userExtraData.getRemainCoinNum());
        data.setRoleCreateTime(userExtraData.getRoleCreateTime());
        data.setRoleGender(userExtraData.getRoleGender());
        data.setRoleId(userExtraData.getRoleId());
        data.setRoleLevel(userExtraData.getRoleLevel());
        data.setRoleLevelUpTime(userExtraData.getRoleLevelUpTime());
        data.setRoleName(userExtraData.getRoleName());
        data.setServerId(userExtraData.getServerId());
        data.setServerName(userExtraData.getServerName());
        data.setSpare(userExtraData.getSpare());
        data.setTask_id(userExtraData.getTask_id());
        data.setTask_name(userExtraData.getTask_name());
        data.setTask_status(userExtraData.getTask_status());
        data.setVip(userExtraData.getVip());
        FusionCommonSdk.getInstance().FusionSubmitData(activity,data);
    }

    /**
     * Same field-by-field copy as submitData, from PayParams into a fresh FusionPayParams. Prices,
     * ratio and counts are passed as the caller gave them, with no conversion or validation.
     * payParams must be non-null, or the first getter throws.
     */
    @Override
    public void recharge(Activity activity, PayParams payParams) {
        FusionPayParams pay = new FusionPayParams();
        pay.setBuyNum(payParams.getBuyNum());
        pay.setCallBackUrl(payParams.getCallBackUrl());
        pay.setExtension(payParams.getExtension());
        pay.setH5PayUrl(payParams.getH5PayUrl());
        pay.setOrderId(payParams.getOrderId());
        pay.setPartyName(payParams.getPartyName());
        pay.setPer_price(payParams.getPer_price());
        pay.setProductDesc(payParams.getProductDesc());
        pay.setProductId(payParams.getProductId());
        pay.setProductName(payParams.getProductName());
        pay.setRatio(payParams.getRatio());
        pay.setRemainCoinNum(payParams.getRemainCoinNum());
        pay.setRoleId(payParams.getRoleId());
        pay.setRoleName(payParams.getRoleName());
        pay.setRoleLevel(payParams.getRoleLevel());
        pay.setServerId(payParams.getServerId());
        pay.setServerName(payParams.getServerName());
        pay.setSpare(payParams.getSpare());
        pay.setTime(payParams.getTime());
        pay.setTotalPrice(payParams.getTotalPrice());
        pay.setVip(payParams.getVip());
        FusionCommonSdk.getInstance().FusionPay(activity,pay);

    }

    /**
     * The request runs on a new plain thread, so the callback is invoked on that background thread
     * and not on the UI thread. A caller that updates views from the result must switch threads
     * itself.
     */
    @Override
    public void getUrl(final Activity activity, final SdkCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rootUrl = "https://rh-api.example/";
                // The format string has no specifiers, so the locale has no effect and path is the
                // literal query string.
                String path = String.format(Locale.getDefault(), "?ct=h5&ac=get_h5url");
                // The query is appended with no separator between the two parts, so the trailing
                // slash of rootUrl is what puts "/?ct=h5&ac=get_h5url" after the host.
                String url = String.format(Locale.getDefault(), "%s%s", rootUrl, path);
                Map<String, String> params = new HashMap<>();
                // shell_id carries the versionCode as text from getVersionName. For example,
                // versionCode 12 is sent as "12", and a failed package lookup sends "1".
                String shellId = getVersionName(activity);
                params.put("shell_id", shellId);
                // Called on this worker thread with the channel name and version from the fusion
                // singleton, and the response is mapped onto H5UrlResult.
                H5UrlResult result = PolymerApiUtil.postNafCommonApi(FusionCommonSdk.getInstance().getChannelName(), FusionCommonSdk.getInstance().getChannelVersion(), url, params, H5UrlResult.class);
                // No answer (null) gets the same status 0 as an answer without a URL.
                String resultUrl = result == null ? null : result.getApp_game_url();
                if (!TextUtils.isEmpty(resultUrl)) {
                    if (callback != null) {
                        // Success reports status 1 and a one-field JSON string of the form
                        // {"url":"…"}, with the URL inserted as received.
                        callback.callback(1, String.format(Locale.CHINA, "{\"url\":\"%s\"}", resultUrl));
                    }
                } else {
                    if (callback != null) {
                        // Failure reports status 0 and a JSON string whose msg field holds a fixed
                        // message.
                        callback.callback(0, String.format(Locale.CHINA, "{\"msg\":\"%s\"}", "无法获取链接信息"));
                    }
                }
            }
        }).start();
    }

    /**
     * These channel getters read from the fusion singleton on every call, and nothing is cached in
     * this class.
     */
    @Override
    public int getChannelId() {
        return FusionCommonSdk.getInstance().getChannelId();
    }

    @Override
    public String getChannelName() {
        return FusionCommonSdk.getInstance().getChannelName();
    }

    @Override
    public String getChannelVersion() {
        return FusionCommonSdk.getInstance().getChannelVersion();
    }

    @Override
    public String getPackageId() {
        return FusionCommonSdk.getInstance().getPackageId();
    }

    /**
     * Any exception from the fusion library's getUtma propagates to the caller unchanged.
     */
    @Override
    public String getUtma(Context context) throws Exception {
        return FusionCommonSdk.getInstance().getUtma(context);
    }

    /**
     * Arguments are mapped as follows: id is stored via setCode, code via setUserId, and name via
     * setName. Callers must pass them in that sense.
     */
    @Override
    public void checkRealNameInfo(Activity activity, String name, String id, String code) {
        CheckRealNameInfo nameInfo = new CheckRealNameInfo();
        nameInfo.setCode(id);
        nameInfo.setName(name);
        nameInfo.setUserId(code);
        FusionCommonSdk.getInstance().checkRealNameInfo(activity,nameInfo);
    }

    @Override
    public void onGetRealNameInfo(Activity activity, final IdentifyCallback callback) {
        // Wraps the game's IdentifyCallback in a RealNameCallback. The boolean and int result pass
        // through unchanged, and a null callback drops the result.
        FusionCommonSdk.getInstance().onGetRealNameInfo(activity,new RealNameCallback(){
            @Override
            public void onGetRealNameResult(boolean b, int i) {
                if (callback!=null)
                    callback.onGetRealNameResult(b,i);
            }
        });
    }

    @Override
    public void uploadAccountTimes(Activity activity, long timestamp) {
        FusionCommonSdk.getInstance().uploadAccountTimes(activity,timestamp);
    }

    /**
     * This hook and the Application and Activity hooks below only forward to the fusion method of
     * the same name, and no work is done before or after. The fusion library sees an event only if
     * the host calls the matching method here.
     */
    @Override
    public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(application, base);
    }

    @Override
    public void onApplicationCreate(Application application) {
        FusionCommonSdk.getInstance().onApplicationCreate(application);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration config) {
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(application, config);
    }

    @Override
    public void onApplicationTerminate(Application application) {
        FusionCommonSdk.getInstance().onApplicationTerminate(application);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        FusionCommonSdk.getInstance().onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onStart(Activity activity) {
        FusionCommonSdk.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        FusionCommonSdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        FusionCommonSdk.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        FusionCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStop(Activity activity) {
        FusionCommonSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        FusionCommonSdk.getInstance().onDestroy(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        FusionCommonSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasWindowFocus) {
        FusionCommonSdk.getInstance().onWindowFocusChanged(activity, hasWindowFocus);
    }

    /**
     * Passes the action name and its JSON parameter string through untouched, and no parsing
     * happens here.
     */
    @Override
    public void optcApi(String act, String paramJsonString) {
        FusionCommonSdk.getInstance().optcApi(act, paramJsonString);
    }

    // 返回versionCode的字符串形式，取不到时为"1"
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // "1" is the fallback kept when the package lookup throws NameNotFoundException.
        String version = "1";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // String concatenation turns the int into text; for example, versionCode 12 becomes
            // "12".
            version = packageInfo.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
