package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.gamesdk.account.CallbackActivity;
import com.baidu.gamesdk.account.SdkFacade;
import com.baidu.platform.SdkConfig;
import com.baidu.platform.SdkManager;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.parcel.IService;
import com.baidu.platformsdk.protocol.ChannelIdReader;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.widget.AppForceCloseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point of the game SDK. Platform calls go through SdkFacade; the login state is read
 * from LoginManager, the floating toolbar is kept by SdkManager.
 */
public final class BDGameSDK {
    /** Sent by the platform's init request. */
    public static String oaid;
    /** The bound external game service; null means the SDK's own pages are used. */
    public static IService mIService;

    public enum AdPlaceIdType {
    }

    /**
     * Null until init runs; getSetting returns whatever the last init call passed.
     */
    private static BDGameSDKSetting setting;
    /** LoginManager holds the session listener weakly, so the strong reference is kept here. */
    private static LoginStateListener sessionInvalidListener;
    /**
     * Set by setSuspendWindowChangeAccountListener. While it is null, changeAccount passes a
     * NoResponse instead.
     */
    private static IResponse<Void> changeAccountResponse;

    private BDGameSDK() {
    }

    /**
     * Stores the application on SdkManager and starts the union SDK, separately from init.
     */
    public static void initApplication(Application application) {
        SdkManager.getInstance().application = application;
        BDUnionSDK.getInstance().init(application);
    }

    public static void init(Activity activity, BDGameSDKSetting bdGameSDKSetting, final IResponse<Void> response) {
        // Every init call replaces the stored setting.
        setting = bdGameSDKSetting;
        SdkManager manager = SdkManager.getInstance();
        // SdkEnvironment.getChannelId reads this context during init.
        manager.context = activity;
        SdkConfig config = new SdkConfig();
        // The long id is sent as its decimal string, so 12345 becomes "12345".
        config.appId = String.valueOf(bdGameSDKSetting.getAppID());
        config.appKey = bdGameSDKSetting.getAppKey();
        // Only LANDSCAPE gives 1. PORTRAIT or a null orientation gives 0, because equals is called
        // on the constant.
        config.status = BDGameSDKSetting.Orientation.LANDSCAPE.equals(bdGameSDKSetting.getOrientation()) ? 1 : 0;
        manager.config = config;
        // Both config objects carry the same id and key, so change them together.
        com.baidu.platform.util.SdkConfig.appId = config.appId;
        com.baidu.platform.util.SdkConfig.appKey = config.appKey;
        SdkFacade.init(activity, bdGameSDKSetting);
        // The response gets the init code and text with null extra data. A null response is
        // allowed.
        manager.initSdk(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                if (response != null) {
                    response.onResponse(resultCode, resultDesc, null);
                }
            }
        });
    }

    public static BDGameSDKSetting getSetting() {
        return setting;
    }

    /**
     * Uses the context stored last by init or onResume. With a bound game service the login goes
     * through CallbackActivity.
     */
    public static void login(IResponse<Void> response) {
        Context context = SdkManager.getInstance().context;
        if (mIService != null) {
            CallbackActivity.login(context, null, response);
        } else {
            SdkFacade.login(context, response);
        }
    }

    public static String getLoginAccessToken() {
        return LoginManager.InstanceHolder.instance.getAccessToken();
    }

    public static String getLoginUid() {
        UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        // Null when nobody is logged in.
        return user == null ? null : user.accountInfo.uid;
    }

    public static BDPlatformUser getLoginUser(Context context) {
        return SdkFacade.getCurrentUser(context);
    }

    public static boolean isLogined() {
        return LoginManager.InstanceHolder.instance.isLoggedIn();
    }

    /**
     * The context is unused. The result is false when no user is logged in.
     */
    public static boolean hasBindPhoneNum(Context context) {
        UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        return user != null && user.hasPhoneNum;
    }

    /**
     * Each call replaces the previous listener. The response is called without a null check,
     * always with code 0 and an empty description.
     */
    public static void setSessionInvalidListener(final IResponse<Void> response) {
        sessionInvalidListener = new LoginStateListener() {
            @Override
            public void onLoginStateInvalid(Context context) {
                response.onResponse(0, "", null);
            }
        };
        LoginManager.InstanceHolder.instance.setInvalidListener(sessionInvalidListener);
    }

    /**
     * The response is kept for changeAccount and also registered with SdkFacade.
     */
    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> response) {
        changeAccountResponse = response;
        SdkFacade.registerAccountListener(activity, response);
    }

    /**
     * The float view's account switch, through the bound game service.
     */
    public static void changeAccount() {
        CallbackActivity.changeAccount(SdkManager.getInstance().context, null,
                changeAccountResponse != null ? changeAccountResponse : new NoResponse());
    }

    /**
     * Reports the player's role to the platform (data upload); a created role is also reported to
     * the union reporter. Nothing is called back.
     */
    public static void updateGameCharacter(Activity activity, String roleName, String roleId, String serverName,
                                           String serverId, String roleLevel, String vip, boolean isCreate) {
        // A null argument leaves its key out, since JSONObject.put removes the key on null. A
        // JSONException is only printed and the upload still runs.
        JSONObject data = new JSONObject();
        try {
            data.put("RoleName", roleName);
            data.put("RoleId", roleId);
            data.put("ServerName", serverName);
            data.put("ServerId", serverId);
            data.put("RoleLevel", roleLevel);
            data.put("Vip", vip);
            // IsCreate is sent as 1 or 0, not as a boolean.
            data.put("IsCreate", isCreate ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkManager.getInstance().uploadData(activity, getLoginAccessToken(), data.toString());
        // Only a newly created role goes to the union reporter.
        if (isCreate) {
            BDUnionSDK.getReporter().onCreateRole(roleId, roleName);
        }
    }

    public static boolean pay(Activity activity, PayOrderInfo payOrderInfo, String orderParams,
                              IResponse<PayOrderInfo> response) {
        // Returns SdkFacade's result unchanged.
        return SdkFacade.pay(activity, payOrderInfo, orderParams, response);
    }

    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        SdkFacade.confirmExit(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // The listener runs only on result 0. Any other code means the player stayed, and
                // nothing is called.
                if (resultCode == 0 && listener != null) {
                    listener.onGameExit();
                }
            }
        });
    }

    public static void setAntiAddictionListener(final IResponse<Long> response) {
        // This replaces LoginManager's callback. A null response still replaces it, and the new
        // callback then does nothing.
        LoginManager.InstanceHolder.instance.loginCallback = new ICallback<Long>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Long extraData) {
                if (response != null) {
                    response.onResponse(resultCode, resultDesc, extraData);
                }
            }
        };
    }

    /**
     * The blocking "must quit" dialog; its button closes the activity.
     */
    public static void forceCloseDialog(final Activity activity) {
        AppForceCloseDialog dialog = new AppForceCloseDialog(activity);
        dialog.setButtonA(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Every resume makes this activity the stored context. A float view is created only when
     * someone is logged in and none exists yet.
     */
    public static void onResume(Activity activity) {
        SdkManager manager = SdkManager.getInstance();
        manager.context = activity;
        if (isLogined() && manager.currentPage == null) {
            manager.currentPage = new FloatView(activity);
        }
        SdkFacade.onStart(activity);
    }

    public static void onPause(Activity activity) {
        // Pairs with onResume, which rebuilds the float view when it is needed.
        SdkManager.getInstance().release();
    }

    public static String getChannel(Context context) {
        ChannelIdReader reader = ProtocolContext.getInstance().config;
        // The channel is loaded again on every call before it is read.
        reader.loadChannel(context);
        return reader.getChannel();
    }

    public static void showFloatView(Activity activity, int mode, String url, String h5Data) {
        // CallbackActivity closes at once when it has no response to deliver.
        CallbackActivity.showFloatView(activity, mode, url, h5Data, new NoResponse());
    }

    /**
     * Ignores every result. It is used where CallbackActivity needs a response that is not null.
     */
    static final class NoResponse implements IResponse<Void> {
        @Override
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
        }
    }
}
