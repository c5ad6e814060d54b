/*
 * Static entry points for payment and account requests. Most methods first ask the LoginManager
 * singleton for the logged-in user and return false without sending anything if there is none;
 * some also reject guest sessions. Otherwise they build a request through a factory and fill in
 * the action, channel and merge-payment fields. The request is then sent on a new
 * HttpRequestExecutor, with the caller's callback wrapped by CallbackAdapter.adapt. A true return
 * only means the request was dispatched; the outcome arrives later through the callback.
 * queryAnnounce instead chains loader callbacks and runs them through a TaskRunner.
 */
package com.baidu.platformsdk.task;

import android.content.Context;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AlarmIntervalCallback;
import com.baidu.platformsdk.account.AnnouncementLoader;
import com.baidu.platformsdk.account.IntervalCallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.qqwallet.QqWalletRequest;
import com.baidu.platformsdk.pay.channel.qqwallet.QqWalletResponse;
import com.baidu.platformsdk.pay.channel.weixin.WeixinOrderInfo;
import com.baidu.platformsdk.pay.channel.weixin.WeixinOrderRequest;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayAmountInfo;
import com.baidu.platformsdk.pay.error.PayDisplayInfo;
import com.baidu.platformsdk.pay.request.AccountBalanceRequest;
import com.baidu.platformsdk.pay.request.AccountBalanceResponse;
import com.baidu.platformsdk.pay.request.ActivityListRequest;
import com.baidu.platformsdk.pay.request.ActivityListResponse;
import com.baidu.platformsdk.pay.request.AnnouncementItem;
import com.baidu.platformsdk.pay.request.BasePayRequest;
import com.baidu.platformsdk.pay.request.CashOrderRequest;
import com.baidu.platformsdk.pay.request.CashOrderResponse;
import com.baidu.platformsdk.pay.request.JumpUrlPayRequest;
import com.baidu.platformsdk.pay.request.JumpUrlRequest;
import com.baidu.platformsdk.pay.request.JumpUrlResponse;
import com.baidu.platformsdk.pay.request.ParameterQueryRequest;
import com.baidu.platformsdk.pay.request.ParameterResponse;
import com.baidu.platformsdk.pay.request.StatusQueryRequest;
import com.baidu.platformsdk.pay.request.StatusResponse;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;

import java.util.List;

public final class PaymentDispatcher {
    /**
     * Returns null when nobody is logged in; otherwise builds the display info from the current
     * session.
     */
    public static PayDisplayInfo getSession() {
        UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        return user == null ? null : PayDisplayInfo.fromOrderDetail(user);
    }

    /**
     * Does no login check and reports nothing to the caller directly. The application context is
     * used for every object, and the callback chain nests the adapted callback inside
     * AlarmIntervalCallback, which in turn sits inside IntervalCallback.
     */
    public static void queryAnnounce(Context ctxt, ICallback<List<AnnouncementItem>> callback) {
        AnnouncementLoader loader = new AnnouncementLoader();
        Context appContext = ctxt.getApplicationContext();
        CallbackAdapter adapter = CallbackAdapter.adapt(callback);
        AlarmIntervalCallback alarmCallback = new AlarmIntervalCallback(loader, appContext, adapter);
        // The inner-class instance is bound to the same loader that both interval callbacks were
        // given, so they share its state.
        AnnouncementLoader.BasicConfigVersionTask iAnnouncementLoader = loader
                .new BasicConfigVersionTask(appContext, "AnnounceTimeInterval",
                        new IntervalCallback(loader, alarmCallback));
        // Work starts only here; the objects built above do nothing until the runner is started.
        new TaskRunner(appContext, iAnnouncementLoader).start();
    }

    /**
     * Requires a logged-in user but, unlike the guest-checking methods below, accepts guest
     * sessions.
     */
    public static boolean startPayment(Context ctxt, PayChannel<?> channel, PayAmountInfo orderInfo,
            ChannelsHolder shouldIntercept, ExtraActions innerErrorBtnClick, OrderInfo errorMsg,
            ICallback<ParameterResponse> callback) {
        if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
            return false;
        }

        // errorMsg goes to the factory; the remaining three arguments are attached afterwards,
        // before the request is handed to the executor.
        BasePayRequest create = ParameterQueryRequest.newParameterQuery(ctxt,
                channel, errorMsg);
        create.actionInfo = innerErrorBtnClick;
        create.channelsHolder = shouldIntercept;
        create.mergePayment = orderInfo;

        // Each call creates its own executor and keeps no reference to it, so this request cannot
        // be cancelled from here.
        HttpRequestExecutor.create().request(create, CallbackAdapter.adapt(callback));

        return true;
    }

    /**
     * Same flow as startPayment, but the three origin and user strings are also passed to the
     * request factory.
     */
    public static boolean startPaymentWithParams(Context context, PayChannel<?> payChannel,
            PayAmountInfo payAmountInfo, ChannelsHolder channelsHolder, ExtraActions extraActions,
            OrderInfo orderInfo, String originProvider, String originMerchantName,
            String appUserId, ICallback<WeixinOrderInfo> callback) {
        if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
            return false;
        }

        BasePayRequest request = WeixinOrderRequest
                .create(context, payChannel, orderInfo, originProvider, originMerchantName,
                        appUserId);
        request.actionInfo = extraActions;
        request.channelsHolder = channelsHolder;
        request.mergePayment = payAmountInfo;

        HttpRequestExecutor.create().request(request, CallbackAdapter.adapt(callback));

        return true;
    }

    /**
     * Builds a balance query from the session access token and the order's totalPriceCent. The
     * login check comes first, so a null orderInfo only fails once a user is logged in.
     */
    public static boolean queryPayResult(Context ctxt, OrderInfo orderInfo,
            ICallback<AccountBalanceResponse> callback) {
        if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
            return false;
        }

        AccountBalanceRequest balanceRequest = AccountBalanceRequest.createBalanceRequest0(ctxt,
                LoginManager.InstanceHolder.instance.getAccessToken(), orderInfo.totalPriceCent);
        // The order's channel name is carried in the purchaseBaiduGoods field of the request.
        balanceRequest.purchaseBaiduGoods = (orderInfo.channelName);
        // The executor delivers an untyped result, so this callback casts it. A null result passes
        // through, but a non-null object of another type throws ClassCastException.
        HttpRequestExecutor.create().request(balanceRequest, new ICallback<Object>() {
            @Override
            public void onCallback(int nErrcode, String message, Object data) {
                CallbackAdapter.adapt(callback).onCallback(
                        nErrcode, message, (AccountBalanceResponse) data);
            }
        });

        return true;
    }

    /**
     * Returns false for both a missing session and a guest session, so only full accounts can load
     * the activity list.
     */
    public static boolean queryUserInfo(Context ctxt, ICallback<ActivityListResponse> callback) {
        UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        if (user == null) {
            return false;
        } else if (user.isGuest) {
            return false;
        }

        // Unlike the payment methods, this request takes only the access token and sets no action,
        // channel or merge-payment fields.
        ActivityListRequest activiytRequest = ActivityListRequest.newActivityList(ctxt,
                LoginManager.InstanceHolder.instance.getAccessToken());
        HttpRequestExecutor.create().request(activiytRequest, CallbackAdapter.adapt(callback));

        return true;
    }

    public static boolean startWalletPay(Context ctxt, PayChannel<?> channel, PayAmountInfo orderInfo,
            ChannelsHolder shouldIntercept, ExtraActions innerErrorBtnClick, OrderInfo errorMsg,
            ICallback<CashOrderResponse> callback) {
        // Only a logged-in user is required; guest sessions are allowed here.
        if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
            return false;
        }

        BasePayRequest balanceRequest = CashOrderRequest.create(ctxt,
                channel, errorMsg);
        balanceRequest.actionInfo = (innerErrorBtnClick);
        balanceRequest.channelsHolder = shouldIntercept;
        balanceRequest.mergePayment = (orderInfo);
        HttpRequestExecutor.create().request(balanceRequest, CallbackAdapter.adapt(callback));

        return true;
    }

    public static boolean startCardPay(Context ctxt, PayChannel<?> channel, PayAmountInfo orderInfo,
            ChannelsHolder shouldIntercept, ExtraActions innerErrorBtnClick, OrderInfo errorMsg,
            ICallback<StatusResponse> callback) {
        if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
            return false;
        }

        // Despite the method name, the request is built by the status-query factory and the
        // callback receives a StatusResponse.
        BasePayRequest balanceRequest = StatusQueryRequest.newStatusQuery(ctxt,
                channel, errorMsg);
        balanceRequest.actionInfo = (innerErrorBtnClick);
        balanceRequest.channelsHolder = shouldIntercept;
        balanceRequest.mergePayment = (orderInfo);

        HttpRequestExecutor.create().request(balanceRequest, CallbackAdapter.adapt(callback));

        return true;
    }

    public static boolean startOrderPay(Context ctxt, PayChannel<?> channel, PayAmountInfo orderInfo,
            ChannelsHolder shouldIntercept, ExtraActions innerErrorBtnClick, OrderInfo errorMsg,
            ICallback<JumpUrlResponse> callback) {
        // Guest sessions are rejected as well as missing ones, as in startCouponPay and
        // startQqWalletPay.
        UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
        if (session == null) {
            return false;
        } else if (session.isGuest) {
            return false;
        }

        BasePayRequest jumpUrlPayRequest = JumpUrlPayRequest.create(ctxt,
                channel, errorMsg);
        jumpUrlPayRequest.actionInfo = innerErrorBtnClick;
        jumpUrlPayRequest.channelsHolder = shouldIntercept;
        jumpUrlPayRequest.mergePayment = orderInfo;
        HttpRequestExecutor.create().request(jumpUrlPayRequest, CallbackAdapter.adapt(callback));

        return true;

    }

    public static boolean startCouponPay(Context ctxt, PayChannel<?> channel, PayAmountInfo orderInfo,
            ChannelsHolder shouldIntercept, ExtraActions innerErrorBtnClick, OrderInfo errorMsg,
            ICallback<JumpUrlResponse> callback) {
        UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
        if (session == null) {
            return false;
        } else if (session.isGuest) {
            return false;
        }

        // Same guest rule as startOrderPay, but the request comes from the JumpUrlRequest factory
        // instead of JumpUrlPayRequest.
        BasePayRequest jumpUrlRequest = JumpUrlRequest.newJumpUrl(ctxt, channel, errorMsg);
        jumpUrlRequest.actionInfo = innerErrorBtnClick;
        jumpUrlRequest.channelsHolder = shouldIntercept;
        jumpUrlRequest.mergePayment = orderInfo;
        HttpRequestExecutor.create().request(jumpUrlRequest, CallbackAdapter.adapt(callback));

        return true;
    }

    public static boolean startQqWalletPay(Context ctxt, PayChannel<?> channel, PayAmountInfo orderInfo,
            ChannelsHolder shouldIntercept, ExtraActions innerErrorBtnClick, OrderInfo errorMsg,
            ICallback<QqWalletResponse> callback) {
        // Missing and guest sessions both return false before any request is built.
        UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
        if (session == null) {
            return false;
        } else if (session.isGuest) {
            return false;
        }

        BasePayRequest qqWalletRequest = QqWalletRequest.create(ctxt, channel, errorMsg);
        qqWalletRequest.actionInfo = innerErrorBtnClick;
        qqWalletRequest.channelsHolder = shouldIntercept;
        qqWalletRequest.mergePayment = orderInfo;
        HttpRequestExecutor.create().request(qqWalletRequest, CallbackAdapter.adapt(callback));

        return true;
    }

    /**
     * Hands a request's result on to the caller's callback on the main thread, cast to the type
     * that callback takes.
     */
    public static final class BalanceCallback<T> implements ICallback<T> {
        /**
         * The wrapped caller callback; it may be whatever the caller passed in, since it is only
         * forwarded.
         */
        private final ICallback<T> callback;

        public BalanceCallback(ICallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, T extraData) {
            CallbackAdapter.adapt(callback).onCallback(resultCode, resultDesc, extraData);
        }
    }
}
