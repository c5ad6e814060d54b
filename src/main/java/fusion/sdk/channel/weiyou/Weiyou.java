/*
 * Adapts the fusion channel framework to the Baidu game SDK: the PolymerChannelSdk hooks for init,
 * login, logout, role reporting, payment and exit each map onto a BDGameSDK call, and SDK results
 * go to the framework's listeners. initChannel must run first, reading the app id and key from the
 * manifest and starting the SDK. A successful login or float-view switch fills uid and
 * accessToken, which payChannel later uses as the payer id. Listeners are kept in fields so
 * callbacks registered later still reach them. The Application hooks forward to a
 * WeiyouApplication that onAttachBaseContext creates.
 */
package fusion.sdk.channel.weiyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

public class Weiyou extends PolymerChannelSdk implements Appication {
    /**
     * 0 until initChannel reads BDGAME_APP_ID from the manifest meta-data.
     */
    long appid = 0;
    WeiyouApplication weiyouApplication;

    String appkey = "";
    private String accessToken;
    /**
     * Both null until a login succeeds; each float-view switch sets them again, and they reach the
     * game in the ext map under "UID" and "AccessToken".
     */
    private String uid;
    private dialogListener mDialogListener;
    private loginStateListener mloginListener;
    private payListener mpayListener;


    @Override
    protected void initChannel(final Activity context, final initListener listener) {
        appid = ManifestUtil.getMetaILong(context, "BDGAME_APP_ID");
        appkey = ManifestUtil.getMetaString(context, "BDGAME_APP_KEY");
        BDGameSDKSetting bdInstance = new BDGameSDKSetting();
        bdInstance.setAppID(appid);
        bdInstance.setAppKey(appkey);
        // Online mode and the release domain are set unconditionally; there is no branch for any
        // other mode.
        bdInstance.setMode(BDGameSDKSetting.SDKMode.ONLINE);
        bdInstance.setDomain(BDGameSDKSetting.Domain.RELEASE);
        int orientation = context.getResources().getConfiguration().orientation;
        // Only portrait selects PORTRAIT; landscape and an undefined orientation both fall to
        // LANDSCAPE, judged from the Activity's orientation at init time.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bdInstance.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        } else {
            bdInstance.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        }
        BDGameSDK.init(context, bdInstance, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Any nonzero code counts as failure and passes resultDesc to initFailed; on 0,
                // initSuc receives null as its argument.
                if (resultCode != 0) {
                    if (listener != null) {
                        listener.initFailed(resultDesc);
                    }
                    Log.d("weiyou", "初始化失败desc:" + resultDesc);
                } else {
                    //初始化结果 0是成功
                    if (listener != null) {
                        listener.initSuc(null);
                    }
                    Log.d("weiyou", "初始化成功desc:" + resultDesc);
                }
                // The identifier helper starts after the init result whatever its code, so it runs
                // even when init failed.
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean supported, IdSupplier idSupplier) {
                        // BDGameSDK.oaid is set only when a supplier exists and reports support;
                        // otherwise it keeps whatever value it had.
                        if (idSupplier != null && idSupplier.isSupported()) {
                            String oaid = idSupplier.getOAID();
                            BDGameSDK.oaid = oaid;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void loginChannel(final Activity context, final loginStateListener listener) {
        // Kept in a field because the session-invalid callback and logoutChannel's switch callback
        // fire later and report through this field, not through the parameter.
        mloginListener = listener;

        // callback: 登录登出结果的回调接口
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d("login", "this resultCode is " + resultCode);
                switch (resultCode) {
                    case 0:
                        //登陆成功 可以异步获取token用token获取用户信息
                        Log.d("weiyou", "登录成功");
                        // With a null listener the uid and token are not read here, so the fields
                        // keep their earlier values.
                        if (listener != null) {
                            accessToken = BDGameSDK.getLoginAccessToken();
                            uid = BDGameSDK.getLoginUid();
                            Log.i("uid", String.valueOf(uid));


                            Map<String, String> ext = new HashMap<>();
                            ext.put("UID", uid);
                            ext.put("AccessToken", accessToken);
                            // The second argument is null; the framework receives the uid and
                            // token only through this map.
                            listener.onLoginSuc(ext, null);

                        }

                        Log.i("LoginUserAuth", "resultCode" + resultCode + "==" + extraData);
                        // A switch from the float view reports like this login, from the first
                        // login on, not only after a logout.
                        BDGameSDK.setSuspendWindowChangeAccountListener(context, this);
                        // Registered again on every successful login; only code 0 is reported, as
                        // onLogout(true) on the stored listener.
                        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
                            @Override
                            public void onResponse(int i, String s, Void aVoid) {
                                if (i==0){
                                    mloginListener.onLogout(true);
                                }
                            }
                        });
                        break;
                    // A cancel (-20) ends the login as failed, as the protocol dialog's cancel does.
                    case -20:
                        //取消登陆
                        Log.d("weiyou", "取消登录");
                        if (listener != null) {
                            listener.onLoginFailed("code:" + resultCode);
                        }
                        break;
                    default:
                        //登陆失败 可以查看resultDesc
                        if (listener != null) {
                            listener.onLoginFailed("code:" + resultCode);
                        }
                        Log.d("weiyou", "登录失败:" + resultDesc);
                        break;
                }
            }
        });
    }

    @Override
    protected void logoutChannel(final Activity context, boolean isLogout) {

        // The framework hears of the logout first; the switch handler registered next lets an
        // account chosen from the float view log the player back in.
        if (mloginListener != null) {
            mloginListener.onLogout(isLogout);
        }
        // On a successful switch the new uid/token are stored and reported to the login listener;
        // hint is never used.
        BDGameSDK.setSuspendWindowChangeAccountListener(context, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                String hint = "";
                switch (resultCode) {
                    case 0:
                        hint = "登录成功";
                        Log.d("weiyou", "登录成功");
                        accessToken = BDGameSDK.getLoginAccessToken();
                        uid = BDGameSDK.getLoginUid();
                        if (mloginListener != null) {
                            Map<String, String> ext = new HashMap<>();
                            ext.put("UID", uid);
                            ext.put("AccessToken", accessToken);
                            mloginListener.onLoginSuc(ext, null);
                        }
                        break;
                    // A -21 is only logged, nothing reaches the listener, and every other nonzero
                    // code is ignored.
                    case -21:
                        hint = "登录失败";
                        Log.d("weiyou", "登录失败");
                        break;
                }
            }
        });


    }

    @Override
    protected void submitChannelData(Activity context, FusionUserExtraData mdata) {
        // Only create-role, enter-game and level-up reach the SDK; select-server, exit and the
        // task, honor and VIP-up types send nothing.
        switch (mdata.getDataType()) {
            case FusionUserExtraData.TYPE_SELECT_SERVER:
                break;

            //创建角色
            case FusionUserExtraData.TYPE_CREATE_ROLE:
                // Level and VIP go as text, e.g. level 35 and VIP 2 become "35" and "2"; the last
                // argument is true only in this case, for a newly created role.
                BDGameSDK.updateGameCharacter(context, mdata.getRoleName(),
                        mdata.getRoleId(), mdata.getServerName(),
                        mdata.getServerId(), String.valueOf(mdata.getRoleLevel()),
                        String.valueOf(mdata.getVip()), true);
                break;

            //进入游戏
            case FusionUserExtraData.TYPE_ENTER_GAME:
                BDGameSDK.updateGameCharacter(context, mdata.getRoleName(),
                        mdata.getRoleId(), mdata.getServerName(),
                        mdata.getServerId(), String.valueOf(mdata.getRoleLevel()),
                        String.valueOf(mdata.getVip()), false);
                break;

            //升级
            case FusionUserExtraData.TYPE_LEVEL_UP:
                BDGameSDK.updateGameCharacter(context, mdata.getRoleName(),
                        mdata.getRoleId(), mdata.getServerName(),
                        mdata.getServerId(), String.valueOf(mdata.getRoleLevel()),
                        String.valueOf(mdata.getVip()), false);
                break;
            case FusionUserExtraData.TYPE_EXIT_GAME:
                break;
        }

    }

    @Override
    public int getChannelId() {
        // Channel id 1152, the name "vyou" and the version string are fixed constants, not read
        // from the manifest.
        return 1152;
    }

    @Override
    public String getChannelName() {
        return "vyou";
    }

    @Override
    public String getChannelVersion() {
        return "2.4.0";
    }


    @Override
    public void onCreate(Application application) {
        // Relies on onAttachBaseContext having built weiyouApplication first; before that the
        // field is null.
        weiyouApplication.onCreate();
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {
        weiyouApplication = new WeiyouApplication();
        // The wrapper is created in this hook and reused afterwards by onCreate and
        // onConfigurationChanged.
        weiyouApplication.attachBaseContext(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        weiyouApplication.onConfigurationChanged(newConfig);
    }

    @Override
    protected void payChannel(Activity context, FusionPayParams disBody, payListener listener) {
        // The pay callback reports through this field, so if payChannel is called again before a
        // result arrives, the earlier payment's result goes to the newer listener.
        mpayListener = listener;
        IOrder fusionOrder = disBody.getFusionOrder();
        PayOrderInfo order = new PayOrderInfo();
        String order_id = fusionOrder.getOrder_id();
        // The framework's order id is sent both as the cooperator serial and as the ext info.
        order.setCooperatorOrderSerial(order_id);
        //商品名称
        order.setProductName(disBody.getProductName());
        // The total price is handed to the cents setter as it is, with no conversion here.
        order.setTotalPriceCent(disBody.getTotalPrice());
        order.setExtInfo(fusionOrder.getOrder_id());
        // uid comes from the last login or float-view switch and is null if none has succeeded.
        order.setCpUid(uid);


        BDGameSDK.pay(context, order, null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   PayOrderInfo extraData) {
                // 0 is success; every other code, a failure (-31), a cancel (-30) or a result not
                // known yet (-32), ends the payment for the game as failed.
                switch (resultCode) {
                    case 0:
                        if (mpayListener != null) {
                            mpayListener.onPaySuc("支付成功" + resultDesc);
                        }


                        break;
                    default:
                        if (mpayListener != null) {
                            mpayListener.onPayFail("支付失败" + resultDesc);
                        }
                        break;
                }

            }
        });
    }

    @Override
    protected boolean exitChannel(final Activity context, final dialogListener listener) {
        mDialogListener = listener;
        // clickConfirm runs only when the SDK reports the exit; the method returns true at once,
        // whatever the SDK does next.
        BDGameSDK.gameExit(context, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                //退出游戏
                if (listener != null) {
                    listener.clickConfirm();
                }
            }
        });
        return true;
    }

    @Override
    public void onStart(final Activity context) {
        // Registered on each onStart; whatever code or value arrives, the handler only closes the
        // SDK's forced dialog on this Activity.
        BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Long extraData) {
                BDGameSDK.forceCloseDialog(context);
            }
        });

    }

    @Override
    public void onPause(Activity context) {
        super.onPause(context);
        // Forwarded after the framework's own pause handling; onResume does likewise and reports
        // an app start to BDUnionSDK on every resume, not just the first.
        BDGameSDK.onPause(context);
    }

    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        BDGameSDK.onResume(context);

        BDUnionSDK.getReporter().onStartApp();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    /**
     * This and the hooks below are not forwarded to the Baidu SDK and do nothing.
     */
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onBackPressed(Activity context) {

    }

    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {

    }
}
