package com.baidu.platformsdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platform.SdkManager;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.auth.RealNameInfo;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.pay.request.OrderQueryRequest;
import com.baidu.platformsdk.pay.request.CashOrderResponse;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.protocol.KeepAliveScheduler;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.AnalyticsTracker;

import org.json.JSONObject;

/**
 * The platform SDK's entry point (one instance): init fills ProtocolContext and opens the session,
 * then login state, pay and the platform pages are reached through it.
 */
public final class PlatformSdk {
    /**
     * Created with the class, so getInstance never returns null; the static init methods store the
     * context in it.
     */
    private static final PlatformSdk instance = new PlatformSdk();

    private Context context;

    private PlatformSdk() {
    }

    public static PlatformSdk getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "1.0.2.2";
    }

    /**
     * Fills ProtocolContext from the game's constants (numeric app id for the request header, the
     * app id as account id, app key, channel) and the environment, then opens the session (Init).
     */
    public static void init(Context context, SdkConstants constants) {
        ProtocolContext pc = ProtocolContext.getInstance();
        pc.lastUpdateTime = constants.appId;
        pc.accountId = String.valueOf(constants.appId);
        pc.appKey = constants.appKey;
        pc.appId = constants.channel;
        SdkConfig.mode = constants.domain;
        // Passes no callback, so this overload gives the caller no result for opening the session.
        init(context, null, constants.orientation);
    }

    /**
     * Opens the session with the settings already in ProtocolContext; the callback gets 0 when the
     * session is up (at once when it already is), else the Init's code and text (on the main thread).
     */
    public static void init(Context context, ICallback<Void> callback, int orientation) {
        // Only the application context is kept in the singleton, so no Activity is held beyond its
        // own lifetime.
        final Context app = context.getApplicationContext();
        instance.context = app;
        // The channel is loaded before the session check, so getChannelId answers even when the
        // session was already up.
        ProtocolContext.getInstance().config.loadChannel(app);
        final ICallback<Void> cb = CallbackAdapter.wrap(callback);
        // Session already up: no second Init request is sent, and 0 is reported on the calling
        // thread.
        if (!ProtocolContext.getInstance().isLoggedOut()) {
            cb.onCallback(0, null, null);
            return;
        }
        // The Init request runs on the executor, off the calling thread; 0 is sent here only when
        // retryWithChannel returns true.
        HttpRequestExecutor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (HttpRequestExecutor.retryWithChannel(app, cb)) {
                    cb.onCallback(0, null, null);
                }
            }
        });
    }

    public static void setLoginStateListener(LoginStateListener listener) {
        LoginManager.InstanceHolder.instance.setInvalidListener(listener);
    }

    public static void setResultListener(ResultListener listener) {
        LoginManager.InstanceHolder.instance.setResultListener(listener);
    }

    /** The '#'-separated URL schemes the Init answer allowed (pref bdp_pref/support_scheme_data). */
    public static String getAllowedSchemes() {
        // Null until one of the init methods has stored a context.
        if (instance.context == null) {
            return null;
        }
        return instance.context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE)
                .getString("support_scheme_data", null);
    }

    public String getAppSchemes() {
        return getAllowedSchemes();
    }

    /**
     * Ready means ProtocolContext does not report the session as logged out.
     */
    public boolean isReady() {
        return !ProtocolContext.getInstance().isLoggedOut();
    }

    public boolean isPayEnabled() {
        return SwitchConfig.SingletonHolder.INSTANCE.payEnabled;
    }

    public String getAccessToken(Context context) {
        return LoginManager.InstanceHolder.instance.getAccessToken();
    }

    public String getChannelId() {
        return ProtocolContext.getInstance().config.getChannel();
    }

    public BDPlatformUser getCurrentUser(Context context) {
        UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        return user == null ? null : user.toPlatformUser();
    }

    /**
     * Answers synchronously with ServerTime's value before returning, and always returns true.
     */
    public boolean getServerTime(ICallback<Long> callback) {
        CallbackAdapter.wrap(callback).onCallback(0, null, ServerTime.getServerTime());
        return true;
    }

    /**
     * No separate sync is made; this is the same as getServerTime.
     */
    public void syncServerTime(ICallback<Long> callback) {
        getServerTime(callback);
    }

    public String getSessionId() {
        return SdkConfig.sessionId;
    }

    /** Logs out at the server (AccessToken request) and locally; -1001 when nobody was logged in. */
    public void logout(Context context, ICallback<Void> callback) {
        boolean done = LoginManager.InstanceHolder.instance.logoutRemote(context);
        // A false result from logoutRemote is reported as -1001.
        CallbackAdapter.wrap(callback).onCallback(done ? 0 : -1001, null, null);
    }

    public void clearSession(Context context) {
        LoginManager.InstanceHolder.instance.resetAll(context);
    }

    /**
     * Only cancels the keep-alive alarm; before init has set a context nothing happens.
     */
    public void release() {
        if (context != null) {
            KeepAliveScheduler.cancelAlarm(context);
        }
    }

    /** Asks the platform for the order's state (action 305, by the game's order number). */
    public boolean queryOrderStatus(Context context, String orderId, final ICallback<OrderStatus> callback) {
        // Null or empty order number: no request is made, false is returned and the callback is
        // never called.
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        OrderQueryRequest request = OrderQueryRequest.newCooperatorOrder(context, getAccessToken(context), orderId);
        HttpRequestExecutor.create().request(request, new ICallback<CashOrderResponse>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, CashOrderResponse data) {
                // status stays null when the answer has no data; the result code and text are
                // still passed on.
                OrderStatus status = null;
                if (data != null) {
                    status = new OrderStatus();
                    status.cashOrderSerial = data.cashOrderSerial;
                    status.cooperatorOrderSerial = data.cooperatorOrderSerial;
                    status.orderMoney = data.orderMoney;
                    status.orderStatus = data.orderStatus;
                    status.statusMsg = data.statusMsg;
                }
                if (callback != null) {
                    callback.onCallback(resultCode, resultDesc, status);
                }
            }
        });
        return true;
    }

    /** Real-name state of the logged-in user (action 55): 1 verified, 0 not. */
    public boolean queryRealNameStatus(Context context, final ICallback<Integer> callback) {
        UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        // Nobody logged in: false is returned and the callback is not called.
        if (user == null) {
            return false;
        }
        // A user without account info sends a null uid.
        UserTasks.startVerifyTask(context, user.accountInfo == null ? null : user.accountInfo.uid, user.accessToken, 0,
                new ICallback<RealNameInfo>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, RealNameInfo data) {
                        // Any isRealNameAuth other than "1" counts as 0; no data gives a null
                        // status.
                        Integer verified = data == null ? null : "1".equals(data.isRealNameAuth) ? 1 : 0;
                        if (callback != null) {
                            callback.onCallback(resultCode, resultDesc, verified);
                        }
                    }
                });
        return true;
    }

    /** Opens the sign-in pages; the callback gets 0 on login, -1002 when the user closed them. */
    public void login(Context context, ICallback<Void> callback, int mode) {
        ConcertActivity.start(context, ConcertActivity.ACTION_LOGIN, mode, callback);
    }

    /** The account pages (change account). */
    public void showUserCenter(Context context, ICallback<Void> callback) {
        ConcertActivity.start(context, ConcertActivity.ACTION_USER_CENTER, 0, callback);
    }

    /** Asks whether to leave the game: 0 when the user confirms, -1002 when not. */
    public void confirmExit(Context context, final ICallback<Void> callback) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(ResourceUtil.getResId(context, "bdp_exit_confirm", "string")))
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        CallbackAdapter.wrap(callback).onCallback(0, null, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        CallbackAdapter.wrap(callback).onCallback(-1002, null, null);
                    }
                })
                .show();
    }

    /** The guest upgrade for the logged-in guest (mode 3 = before pay); 0 when upgraded, -1002 when closed. */
    public void bindGuestAccount(Context context, ICallback<Void> callback, int mode) {
        ConcertActivity.start(context, ConcertActivity.ACTION_BIND_GUEST, mode, callback);
    }

    /** Opens the pay center for the order (logged-in user only); the callback gets its result. */
    public boolean pay(Context context, PayOrderInfo order, String callbackUrl, ICallback<PayOrderInfo> callback) {
        // Returns false without opening anything when there is no order or no logged-in user.
        if (order == null || LoginManager.InstanceHolder.instance.getLoginUser() == null) {
            return false;
        }
        ConcertActivity.startPay(context, order, callbackUrl, callback);
        return true;
    }

    public boolean isFloatViewShowing() {
        // The float view counts as showing while SdkManager holds a page.
        return SdkManager.getInstance().currentPage != null;
    }

    /** The float view is shown by the facade (BDGameSDK.onResume); nothing to do here. */
    public void onStart(Context context) {
    }

    public void onDestroy(Context context) {
        release();
    }

    /** Shows the float view (toolbar) for the logged-in user when it is not up yet. */
    public void showToolbar(Context context) {
        SdkManager manager = SdkManager.getInstance();
        // Only one float view: while one is held, another call creates nothing.
        if (LoginManager.InstanceHolder.instance.isLoggedIn() && manager.currentPage == null) {
            manager.currentPage = new FloatView(context);
        }
    }

    /** Counts the game's event (its values are not kept). */
    public void onTag(Context context, String eventId, JSONObject values) {
        // values is ignored; only the event id is counted.
        AnalyticsTracker.getInstance(context).onTag(eventId);
    }

    /** Passes an account change (code 0) on to the game's callback. */
    public static final class AccountChangeCallback implements ICallback<Object> {
        /**
         * Raw type so any ICallback can be passed; the data goes through unchecked.
         */
        private final ICallback callback;

        public AccountChangeCallback(PlatformSdk sdk, ICallback callback) {
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCallback(int resultCode, String resultDesc, Object extraData) {
            if (callback != null) {
                callback.onCallback(resultCode, resultDesc, extraData);
            }
        }
    }
}
