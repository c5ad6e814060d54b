/*
 * Builds the request body shared by the payment calls sent to SdkConfig.cashUrl, and reacts to a
 * successful result. Subclass factories set the action, the encryption type and successNotify.
 * Callers may fill the public mergePayment, actionInfo and channelsHolder fields, but they must do
 * so before the body is built, because buildExtraParams reads them at that point. On success,
 * onResult shows the per-request success message on the main thread, plus a one-time first-payment
 * message.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platform.util.PreferenceStore;
import com.baidu.platformsdk.SdkConstants;
import com.baidu.platformsdk.UserSession;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayAmountInfo;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePayRequest<T> extends BaseRequest<T> {

    private PayChannel payChannel;
    private OrderInfo cpOrder;
    private String accessToken;
    /**
     * These optional extras are set by callers after construction; a null one is sent as an empty
     * string.
     */
    public PayAmountInfo mergePayment;
    public ExtraActions actionInfo;
    public ChannelsHolder channelsHolder;
    /**
     * Index passed to MessageCodes.getCode to pick the message shown after a code-0 result; the
     * default 0 shows nothing.
     */
    public int successNotify = 0;
    private Context activityContext;

    protected BasePayRequest(Context context, PayChannel channel, OrderInfo orderInfo) {
        super(context, SdkConfig.cashUrl, ProtocolContext.getInstance());
        // The token is read once here, so a login change after construction is not reflected in
        // the request body.
        accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        this.payChannel = channel;
        this.cpOrder = orderInfo;
        this.activityContext = context;
    }

    @Override
    public final String resolvePath() {
        // cashUrl is read again at call time instead of relying on the path given to the
        // constructor; an empty value falls back to the base class path.
        String url = SdkConfig.cashUrl;
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return super.resolvePath();
    }

    @Override
    public JSONObject buildExtraParams(ProtocolContext client) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("AccessToken", accessToken);

        // PayType and PayID are left out entirely when there is no channel, whereas CpUid below is
        // always present.
        if (payChannel != null) {
            data.put("PayType", payChannel.payType);
            data.put("PayID", payChannel.payId);
        }

        if (cpOrder != null) {
            data.put("CooperatorOrderSerial", cpOrder.productId);
            data.put("MerchandiseName", cpOrder.productName);

            // Amounts are sent as decimal strings, e.g. a totalPriceCent of 600 becomes "600".
            data.put("TotalAmount", String.valueOf(cpOrder.totalPriceCent));
            data.put("BankAmount", String.valueOf(cpOrder.channelPayCent));
            data.put("CpRate", String.valueOf(cpOrder.payType));

            data.put("CpUid", cpOrder.bankCode);
        } else {
            data.put("CpUid", "");
        }

        // init runs on every build, before the uid is read.
        UserSession.init();
        data.put("Uid", UserSession.getUid());
        // Absent extras are written as empty strings, so this key, MergePayment, CallbackURL and
        // ExtInfo are always in the body.
        if (actionInfo != null) {
            data.put("ActionInfo", actionInfo.toString());
            AnalyticsTracker
                    .getInstance(activityContext)
                    .track("pay_voucher");
        } else {
            data.put("ActionInfo", "");
        }

        if (mergePayment != null) {
            JSONObject mpData = new JSONObject();
            mpData.put("Ver", mergePayment.version);
            mpData.put("PayID", mergePayment.payId);
            mpData.put("Money", mergePayment.money);
            data.put("MergePayment", mpData);
            AnalyticsTracker
                    .getInstance(activityContext)
                    .track("pay_baidu_coin");
        } else {
            data.put("MergePayment", "");
        }

        if (this.channelsHolder != null) {
            String callbackUrl = this.channelsHolder.callbackUrl;
            // The callback URL is only forwarded in the PRODUCTION environment; any other mode
            // sends an empty value even when one is set.
            if (SdkConfig.mode == SdkConstants.Environment.PRODUCTION
                    && !TextUtils.isEmpty(callbackUrl)) {
                data.put("CallbackURL", callbackUrl);
            } else {
                data.put("CallbackURL", "");
            }
            String extInfo = this.channelsHolder.extInfo;
            if (!TextUtils.isEmpty(extInfo)) {
                data.put("ExtInfo", extInfo);
            } else {
                data.put("ExtInfo", "");
            }
        } else {
            data.put("CallbackURL", "");
            data.put("ExtInfo", "");
        }
        // The flag is added only when channelName is exactly the string "true"; in every other
        // case the key is omitted.
        if (cpOrder != null && "true".equals(cpOrder.channelName)) {
            data.put("isPurchaseBaiduGoods", "true");
        }

        // These events are tracked in addition to the ones above, so one build can record the same
        // event twice, e.g. payId "1101" with mergePayment set.
        if (payChannel != null) {
            if ("1101".equals(payChannel.payId)) {
                AnalyticsTracker
                        .getInstance(activityContext)
                        .track("pay_baidu_coin");
            } else if ("1145".equals(payChannel.payId)) {
                AnalyticsTracker
                        .getInstance(activityContext)
                        .track("pay_voucher");
            }
        }
        return data;
    }

    @Override
    public final void onResult(int code, String message, T result) {
        // The base handling runs first; the messages below follow only for code 0.
        super.onResult(code, message, result);
        if (code == 0) {
            if (this.successNotify != 0) {
                // Posting to the main looper lets the message be shown whatever thread delivers
                // the result.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtils.showMessage(context, MessageCodes.getCode(successNotify));
                    }
                });
            }
            // Reported only once, on the first successful payment
            if (!PreferenceStore.getInstance(context).contains("PayBefore")) {
                // Only the key's presence is checked, so the stored boolean never matters; unlike
                // the message above, this one is shown directly on the calling thread.
                MessageUtils.showMessage(context, MessageCodes.getCode(75));
                PreferenceStore.getInstance(context).putBoolean("PayBefore", true);
            }
        }
    }
}
