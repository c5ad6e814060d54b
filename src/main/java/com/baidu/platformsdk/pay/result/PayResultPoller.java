/*
 * Polls the server for an order's payment status after a pay flow and then shows the final result
 * dialog. startPolling first reports a provisional -3003 result to the page host. PollHandler then
 * queries the order on its looper and reschedules with a doubling delay while the order status is
 * 0 and time remains. A definitive response, a timeout, a query error or a missing login leads to
 * notifyResult. notifyResult shows PayResultDialog, sets the host's result code and hides the
 * loading dialog. A failure-type status passed to the constructor overrides whatever the query
 * returns.
 */
package com.baidu.platformsdk.pay.result;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayCallbackHelper;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.request.OrderQueryRequest;
import com.baidu.platformsdk.pay.request.CashOrderResponse;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.widget.LoadingDialog;

public final class PayResultPoller {
    /**
     * Total polling budget in milliseconds, which PollHandler compares with the time elapsed since
     * start.
     */
    long timeoutMs;
    /**
     * Caller-supplied message. Empty values are replaced by a resource string, and
     * showSubmitDialog stores that replacement back here.
     */
    String notifyText;
    PageHost payContext;
    LoadingDialog loadingDialog;
    /**
     * Status known before polling. fail, cancel and notSupport force the final dialog to that
     * status whatever the query returns.
     */
    public PayResult resultStatus;
    private PayChannelBase payChannelInfo;
    private PollHandler pollHandler;
    private PayChannelGroup channel;
    private OrderInfo orderInfo;
    private int payTypeCode;      // 支付类型 fast：1，quick：0

    /**
     * Delegates with payType 0, which takes the payTypeCode 0 branch of the success analytics.
     */
    public PayResultPoller(PayChannelBase payChannelInfo, PageHost payContext, PayResult resultStatus, OrderInfo orderInfo, PayChannelGroup channel, int timeoutSec, String notifyText, String orderNo) {
        this(payChannelInfo, payContext, resultStatus, orderInfo, channel, timeoutSec, notifyText, orderNo, 0);
    }

    public PayResultPoller(PayChannelBase payChannelInfo, PageHost payContext, PayResult resultStatus, OrderInfo orderInfo, PayChannelGroup channel, int timeoutSec, String notifyText, String orderNo, int payType) {
        this.payContext = payContext;
        this.resultStatus = resultStatus;
        this.orderInfo = orderInfo;
        // timeoutSec is capped at 180 before conversion: 300 becomes 180000 ms, 30 becomes 30000
        // ms, and a negative value passes through unchanged.
        this.timeoutMs = (timeoutSec > 3 * 60 ? 3 * 60 : timeoutSec) * 1000;
        this.notifyText = notifyText;
        this.channel = channel;
        // The handler is created with no Looper argument, so it binds to the constructing thread's
        // Looper and that thread must have one.
        this.pollHandler = new PollHandler(this, orderNo);
        this.loadingDialog = new LoadingDialog(payContext.activity);
        this.payChannelInfo = payChannelInfo;
        this.payTypeCode = payType;
    }

    public final void startPolling() {
        // For a zero budget or a failure-type status, the budget becomes 3000 ms and the status is
        // copied into the handler. A still-pending order then ends with that status after about 3
        // seconds rather than with a submit result.
        if (timeoutMs == 0 || resultStatus == PayResult.fail || resultStatus == PayResult.cancel || resultStatus == PayResult.notSupport) {
            showSubmitNotice();

            // 若不开启轮询，直接显示相应notify
            timeoutMs = 3000;
            pollHandler.resultStatus = resultStatus;
        } else {
            // 开启轮询
            showSubmitNotice();
        }

        // Both branches report -3003 first, so the host holds a submitted result until
        // notifyResult replaces it.
        pollHandler.start();
    }

    /**
     * Reads the order Parcelable from the activity intent's "order" extra and reports it with
     * -3003 and the text. The resource fallback stays local, so notifyText itself is unchanged.
     */
    private void showSubmitNotice() {
        PayOrderInfo payOrderInfo = payContext.activity.getIntent().getParcelableExtra("order");
        String tempNotifyText = notifyText;
        if (TextUtils.isEmpty(notifyText)) {
            tempNotifyText = payContext.activity.getString(ResourceUtil.getId(payContext.activity, "bdp_passport_pay_submit", "string"));
        }
        payContext.setResultWithData(-3003, tempNotifyText, payOrderInfo);
    }

    /**
     * Unlike showSubmitNotice, this writes the fallback into notifyText. It shows a submit dialog
     * whose button finishes all host pages, and it does not start polling.
     */
    public final void showSubmitDialog() {
        if (TextUtils.isEmpty(notifyText)) {
            notifyText = payContext.activity.getString(ResourceUtil.getId(payContext.activity, "bdp_passport_pay_submit", "string"));
        }
        PayResultDialog mResultDialog = new PayResultDialog(payContext.activity, PayResult.submit, new SpannableString(notifyText), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payContext.finishAll();
            }
        });
        mResultDialog.show();
        PayOrderInfo payOrderInfo = payContext.activity.getIntent().getParcelableExtra("order");
        payContext.setResultWithData(-3003, notifyText, payOrderInfo);
    }

    static final class PollHandler extends Handler {
        /**
         * Delay before the next query. start resets it to 2000, and each reschedule doubles it.
         */
        private long pollIntervalMs = 2 * 1000;
        /**
         * Taken from elapsedRealtime, so wall-clock changes do not shift the budget.
         */
        private long startTime;
        /**
         * Set only by startPolling for zero-budget or failure-type starts. When non-null, a
         * timeout ends with this status instead of submit.
         */
        public PayResult resultStatus;

        private PayResultPoller poller;     // 回调需要调用外部类的一些方法
        private String orderNo;

        /**
         * @param outer 外部类实例，即PayResultPoller
         * @param orderNo 查询订单状态所用的订单号
         */
        public PollHandler(PayResultPoller outer, String orderNo) {
            this.poller = outer;
            this.orderNo = orderNo;
        }

        /**
         * resultCode 0 with a response counts as a successful query. Anything else ends polling at
         * once with the submit result.
         */
        private void handleQueryResponse(int resultCode, CashOrderResponse response) {
            if (resultCode == 0 && response != null) {
                int orderStatus = response.orderStatus;
                switch (orderStatus) {
                    case 0:
                        final long remainMs = poller.timeoutMs - (SystemClock.elapsedRealtime() - startTime);

                        getClass().getSimpleName();
                        LogUtils.log();

                        // 超过周期，超时后按照支付之前情况显示不同notify
                        if (remainMs <= 0) {
                            if (resultStatus != null) {
                                notifyResult(resultStatus, poller.notifyText, null);
                            } else {
                                notifyResult(PayResult.submit, null, response.activityInfo);
                            }
                        } else {
                            // Waits the smaller of the interval and the remaining time. For
                            // example, with a 10000 ms budget the waits are 2000, then 4000, then
                            // the remaining amount once 8000 would pass the budget; a later
                            // pending reply then finds remainMs at or below 0.
                            sendEmptyMessageDelayed(0, remainMs > pollIntervalMs ? pollIntervalMs : remainMs);
                            pollIntervalMs *= 2;
                        }
                        break;
                    // Status 1 is success and is shown with the server's statusMsg and activity
                    // info. 2 and every other value count as failure.
                    case 1:
                        notifyResult(PayResult.success, response.statusMsg, response.activityInfo);
                        break;
                    case 2:
                    default:
                        notifyResult(PayResult.fail, response.statusMsg, null);
                        break;
                }
            } else {
                notifyResult(PayResult.submit, null, null);
            }
        }

        /**
         * Ends the flow. It picks the return code and text for the status, reports the purchase,
         * shows the result dialog, stores the result in the host and hides the loading dialog.
         */
        private void notifyResult(PayResult resultStatus, String notifyText, String activityText) {
            final Context context = poller.payContext.activity;
            int returnCode = 0;

            // A failure-type status given to the poller overrides the polled status and text, so
            // even a successful query shows failure.
            if (poller.resultStatus == PayResult.fail || poller.resultStatus == PayResult.cancel || poller.resultStatus == PayResult.notSupport) {
                resultStatus = poller.resultStatus;
                notifyText = poller.notifyText;
            }

            Spannable mNotifyText = null;

            switch (resultStatus) {
                case success:
                    // The analytics events and the channel id passed to the reporter depend on
                    // channel.id and payTypeCode. An unmatched id leaves channelID empty.
                    if (null != poller.channel) {
                        AnalyticsTracker.getInstance(context).onEvent("pay_success");
                        String channelID = "";
                        if ("AliPay".equals(poller.channel.id)) {
                            if (poller.payTypeCode == 1) {
                                AnalyticsTracker.getInstance(context).onEvent("pay_alipayfast_success");
                                channelID = "pay_alipayfast";
                            } else if (poller.payTypeCode == 0) {
                                AnalyticsTracker.getInstance(context).onEvent("pay_alipayquick_success");
                                channelID = "pay_alipayquick";
                            }
                        } else if ("WeixinWallet".equals(poller.channel.id)) {
                            AnalyticsTracker.getInstance(context).onEvent("pay_wechat_success");
                            channelID = "pay_wechat";
                        } else if ("BaiduBeanPay".equals(poller.channel.id)) {
                            AnalyticsTracker.getInstance(context).onEvent("pay_baidu_coin_success");
                            channelID = "pay_baidu_coin";
                        } else if ("VoucherPay".equals(poller.channel.id)) {
                            AnalyticsTracker.getInstance(context).onEvent("pay_voucher_success");
                            channelID = "pay_voucher";
                        }
                        if (poller.orderInfo != null) {
                            // Reports a successful purchase with the total price narrowed to int
                            // cents.
                            BDUnionSDK.getReporter().onPurchase(poller.orderInfo.orderId,
                                    poller.orderInfo.productName, poller.orderInfo.productId,
                                    poller.orderInfo.quantity, channelID, "\uffe5",
                                    (int)poller.orderInfo.totalPriceCent, true);
                        }

                        // Extra events fire when the channel carries a pay method or a pay amount.
                        PayChannelBase channelBase = poller.payChannelInfo;
                        if (null != channelBase) {
                            if (channelBase.payMethod != null) {
                                AnalyticsTracker.getInstance(context).onEvent("pay_voucher");
                            }
                            if (channelBase.payAmountInfo != null) {
                                AnalyticsTracker.getInstance(context).onEvent("pay_baidu_coin");
                            }
                        }
                    }

                    returnCode = 0;

                    if (TextUtils.isEmpty(notifyText)) {
                        notifyText = context.getString(ResourceUtil.getId(context, "bdp_passport_pay", "string"));
                    }

                    String productName = poller.orderInfo.productName;
                    if (!TextUtils.isEmpty(productName)) {
                        // The product name is formatted into the success tip and coloured with the
                        // bdp_orange colour at its first occurrence. For example, "Gem" in "Bought
                        // Gem, done" spans characters 7 to 10.
                        String successText = context.getString(ResourceUtil.getId(context,
                                "bdp_paycenter_pay_result_notify_success_tip", "string"), productName) + ", " + notifyText;
                        int indexOfGoodName = successText.indexOf(productName);
                        mNotifyText = new SpannableString(successText);
                        if (indexOfGoodName != -1) {
                            mNotifyText.setSpan(new ForegroundColorSpan(context.getResources()
                                            .getColor(ResourceUtil.getId(context, "bdp_orange", "color")))
                                    , indexOfGoodName, indexOfGoodName + productName.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        mNotifyText = new SpannableString(notifyText);
                    }
                    break;

                case fail:
                case cancel:
                case notSupport:
                    // -3002 covers failure, cancel and not-supported results. The reporter
                    // receives an empty channel id and a false success flag.
                    returnCode = -3002;

                    if (TextUtils.isEmpty(notifyText)) {
                        notifyText = context.getString(ResourceUtil.getId(context, "bdp_passport_pay_fail", "string"));
                    }
                    mNotifyText = new SpannableString(notifyText);
                    if (poller.orderInfo != null) {
                        BDUnionSDK.getReporter().onPurchase(poller.orderInfo.orderId,
                                poller.orderInfo.productName, poller.orderInfo.productId,
                                poller.orderInfo.quantity, "", "\uffe5",
                                (int)poller.orderInfo.totalPriceCent, false);
                    }
                    break;

                default:
                    // Any other status, including submit, returns -3003, the same code as the
                    // provisional notice.
                    returnCode = -3003;

                    if (TextUtils.isEmpty(notifyText)) {
                        notifyText = context.getString(ResourceUtil.getId(context, "bdp_passport_pay_submit", "string"));
                    }

                    mNotifyText = SpannableString.valueOf(notifyText);
                    break;
            }

            // activityText is non-null only for a success from a query or for a submit at timeout
            // without a preset status.
            PayResultDialog mResultDialog = new PayResultDialog(context, resultStatus, mNotifyText, activityText, new BackButtonListener());
            mResultDialog.show();

            PayOrderInfo payOrderInfo = poller.payContext.activity.getIntent().getParcelableExtra("order");
            // Replaces the provisional -3003 reported at start with the final code.
            poller.payContext.setResultWithData(returnCode, notifyText, payOrderInfo);
            poller.loadingDialog.loadStatusHide();
        }

        /**
         * The dialog's back button finishes all host pages.
         */
        class BackButtonListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                poller.payContext.finishAll();
            }
        }

        /**
         * Shows the loading dialog, resets the interval and start time, and queues an immediate
         * query. Calling it again restarts the budget.
         */
        public final void start() {
            poller.loadingDialog.loadStatusShow(ResourceUtil.getId(poller.payContext.activity, "bdp_dialog_loading_pay_result", "string"));

            pollIntervalMs = 2 * 1000;
            startTime = SystemClock.elapsedRealtime();
            final int FIRE_NOW = 0;
            sendEmptyMessage(FIRE_NOW);
        }

        @Override
        public final void handleMessage(Message msg) {
            // The callback casts extraData to CashOrderResponse and passes it to
            // handleQueryResponse, which either reschedules this message or ends the flow.
            PayCallbackHelper queryRemoteOrderCallback = PayCallbackHelper.create(
                    new ICallback() {
                        @Override
                        public final void onCallback(int resultCode, String content, Object extraData) {
                            CashOrderResponse response = (CashOrderResponse) extraData;
                            handleQueryResponse(resultCode, response);
                        }
                    });

            Activity activity = poller.payContext.activity;
            String orderNumber = orderNo;

            boolean userLogined;
            // Without a logged-in user no request is sent, and the submit result is shown straight
            // away.
            if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
                userLogined = false;
            } else {
                OrderQueryRequest cashOrderRequest = OrderQueryRequest.newCashOrder(activity, LoginManager.InstanceHolder.instance.getAccessToken(), orderNumber);
                HttpRequestExecutor.create().request(cashOrderRequest, CallbackAdapter.wrap(queryRemoteOrderCallback));
                userLogined = true;
            }

            if (!userLogined) {
                notifyResult(PayResult.submit, null, null);
            } else {
                // The callback is added to the host's callbacks list, one entry per query sent.
                poller.payContext.callbacks.add(queryRemoteOrderCallback);
            }
        }
    }
}
