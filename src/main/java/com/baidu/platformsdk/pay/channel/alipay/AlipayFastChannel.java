/*
 * Runs an Alipay payment by one of two paths. The quick path asks the server for payment
 * parameters and hands them to the Alipay SDK through AlipayTask. The fast path first asks the
 * server for a status, then pays, asks the user to confirm, or offers to open fast pay, sometimes
 * by launching the installed Alipay app. startPay either pays at once (recharge) or pushes an
 * amount picker whose OrderIdCallback later calls pay. startPay must run first, because it creates
 * payHelper, which every later step uses; selectedChannel is shared state that steps switch
 * between "AliKuai" and "AliFast".
 */
package com.baidu.platformsdk.pay.channel.alipay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.generic.AmountPayChannel;
import com.baidu.platformsdk.pay.channel.generic.MainThreadCallback;
import com.baidu.platformsdk.pay.channel.flow.ListedPayChannel;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.CashOrderResponse;
import com.baidu.platformsdk.pay.request.ParameterResponse;
import com.baidu.platformsdk.pay.request.StatusResponse;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.message.StatsEvent;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.PackageUtils;
import com.baidu.platformsdk.utils.ResourceLookup;
import com.baidu.platformsdk.widget.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayFastChannel extends ListedPayChannel {

    /**
     * Assigned only in startPay. Supplies the context, the loading UI, the host activity and the
     * amount picker to every other method and to the callback classes.
     */
    AmountPayChannel payHelper;

    /**
     * Linear search of the configured channels by id, returning the first match or null; pay
     * treats a null "AliFast" result as "fast pay not offered".
     */
    private PayChannel findChannel2(String code) {
        for (PayChannel channel : channelConfig.channels) {
            if (channel.id.equals(code)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Runs when the user accepts the confirm dialog for status 1 in handleResult, and the reply
     * goes to FastPayCallback. A false return from the dispatcher means the request never went
     * out, so loading is hidden and a toast is shown. Otherwise a stats event is reported.
     */
    private void startAliFastPay() {
        LogUtils.log();

        AnalyticsTracker.get(payHelper.getContext()).track("pay_alipayfast");

        // Switches selectedChannel from the "AliKuai" default set in startPay, so the wallet
        // request carries the fast channel.
        selectedChannel = findChannel2("AliFast");

        payHelper.showLoadingTip();

        if (!PaymentDispatcher.startWalletPay(payHelper.getContext(), selectedChannel, payAmountInfo, payOrderInfo,
                payMethod, payParams, new FastPayCallback(this))) {
            payHelper.hideLoading();

            PayViewUtils.showToastRes(payHelper.getContext(), "bdp_paycenter_tips_request_fali");
        } else {
            MessageUtils.report(payHelper.getContext(), StatsEvent.create(211).setResult(true));
        }
    }

    /**
     * Sends the same wallet request as startAliFastPay but routes the reply to RetryPayCallback,
     * which launches the Alipay app on any successful reply. This method does no analytics
     * tracking.
     */
    private void startAliFastOpen() {
        LogUtils.log();

        selectedChannel = findChannel2("AliFast");

        payHelper.showLoadingTip();

        if (!PaymentDispatcher.startWalletPay(payHelper.getContext(), selectedChannel, payAmountInfo, payOrderInfo,
                payMethod, payParams, new RetryPayCallback(this))) {
            payHelper.hideLoading();

            PayViewUtils.showToastRes(payHelper.getContext(), "bdp_paycenter_tips_request_fali");
        } else {
            MessageUtils.report(payHelper.getContext(), StatsEvent.create(211).setResult(true));
        }
    }

    void launchAlipayApp(CashOrderResponse order) {
        if (!PackageUtils.isInstalled(payHelper.getContext(), "com.eg.android.AlipayGphone")) {
            startPayTask(PayResult.fail, ResourceLookup.getString(payHelper.getContext(),
                    "bdp_paycenter_alifast_confirm_not_installed"), order == null ? "" : order.cashOrderSerial);
            return;
        }

        StringBuilder alipay_url = new StringBuilder();
        // "utf-8" is a charset every Java platform supports, so the catch is not expected to run.
        // If it did, the URI would hold only the prefix, because the first append has already run.
        try {
            alipay_url.append(
                    "alipays://platformapi/startapp?appId=20000067&url=")
                    .append(URLEncoder.encode(order.jumpInfo, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setPackage("com.eg.android.AlipayGphone");
        intent.setData(Uri.parse(alipay_url.toString()));
        payHelper.host.activity.startActivity(intent);

        // The Alipay app reports the outcome back through this broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.bdgame.sdk.ali.action");
        // The receiver is registered on payContext, and AlipayResultReceiver unregisters itself
        // from that same context, so the two calls must keep using one context.
        payContext.registerReceiver(new AlipayResultReceiver(this, order), filter);
    }

    /**
     * Finishes the order with type 1, as opposed to type 0 for results from the Alipay SDK in
     * payAliKuai. FastPayCallback calls it when the server reports status 0.
     */
    void reportFastPayResult(PayResult result, String msg, String orderId) {
        startPayTaskWithType(result, msg, orderId, 1);
    }

    /**
     * Does nothing unless the selected channel is "AliKuai" and parameters are present. Otherwise
     * it hands param.parameter to AlipayTask: onNotify hides loading, onMessage shows the given
     * text as loading, and onResult finishes the order with type 0 and the SDK's message.
     */
    private void payAliKuai(ParameterResponse param) {
        LogUtils.log();

        if ("AliKuai".equals(selectedChannel.id) && param != null) {
            AlipayFastChannel.class.getSimpleName();
            LogUtils.log();

            AlipayTask.startPayment(payHelper.host.activity, param.parameter,
                    new MainThreadCallback() {

                        @Override
                        public void onNotify() {
                            payHelper.hideLoading();
                        }

                        @Override
                        public void onResult(PayResult result, Object obj) {
                            String message = (String) obj;

                            startPayTaskWithType(result, message, param == null ? "" : param.cashOrderSerial, 0);
                        }

                        @Override
                        public void onMessage(String message) {
                            payHelper.showLoading(message);
                        }

                    });

            // progress while the Alipay SDK runs
            payHelper.showLoading(ResourceLookup.getString(payHelper.getContext(), "bdp_payment_process_paying"));
        }
    }

    /**
     * Uses the fast pay flow when it is offered and the Alipay app is installed, else the quick pay flow.
     */
    final void pay() {
        // Takes the fast path only if both conditions hold. For example, with "AliFast" configured
        // but no Alipay app installed, the quick path runs.
        if (findChannel2("AliFast") == null ||
                !PackageUtils.isInstalled(payHelper.getContext(), "com.eg.android.AlipayGphone")) {
            payWithAliQuick();
        } else {
            payWithAliFast();
        }
    }

    /**
     * Sends a card pay request with selectedChannel still set to "AliKuai" and passes the
     * StatusResponse to handleResult when the code is 0. A code that ResultCodes accepts fails the
     * order. Any other code only shows a network toast and leaves the order open.
     */
    private void payWithAliFast() {
        payHelper.showLoadingTip();

        PayViewUtils.logPayInfo(this.getClass(), payParams);

        if (!PaymentDispatcher.startCardPay(payHelper.getContext(), selectedChannel, payAmountInfo, payOrderInfo,
                payMethod, payParams, new ICallback() {

                    @Override
                    public void onCallback(int code, String msg, Object extra) {
                        StatusResponse response = (StatusResponse) extra;

                        AlipayFastChannel.class.getSimpleName();
                        LogUtils.log();

                        payHelper.hideLoading();

                        if (code == 0) {
                            handleResult(response);
                            return;
                        }

                        if (ResultCodes.isValidCode(code)) {
                            // The serial comes from the nested parameterResponse, and is "" when
                            // either the response or its parameters are missing.
                            startPayTask(PayResult.fail, msg, response == null || response.parameterResponse == null ? "" : response.parameterResponse.cashOrderSerial);
                        } else {
                            PayViewUtils.showToastRes(payHelper.getContext(), "bdp_paycenter_tip_payment_network_error");
                        }
                    }
                })) {
            payHelper.hideLoading();

            PayViewUtils.showToastRes(payHelper.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }

    /**
     * Requests payment parameters and passes them to payAliKuai when the code is 0. Error handling
     * matches payWithAliFast, and this path also reports stats events on dispatch and on
     * network-type failure.
     */
    private void payWithAliQuick() {
        AnalyticsTracker.get(payHelper.getContext()).track("pay_alipayquick");

        payHelper.showLoadingTip();

        PayViewUtils.logPayInfo(this.getClass(), payParams);


        if (!PaymentDispatcher.startPayment(payHelper.getContext(), selectedChannel, payAmountInfo, payOrderInfo,
                payMethod, payParams, new ICallback() {

                    @Override
                    public void onCallback(int code, String msg, Object extra) {
                        ParameterResponse param = (ParameterResponse) extra;

                        LogUtils.log();

                        payHelper.hideLoading();

                        if (code == 0) {
                            payAliKuai(param);
                            return;
                        }

                        if (ResultCodes.isValidCode(code)) {
                            startPayTask(PayResult.fail, msg, param == null ? "" : param.cashOrderSerial);
                        } else {
                            PayViewUtils.showToastRes(payHelper.getContext(), "bdp_paycenter_tip_payment_network_error");

                            MessageUtils.report(payHelper.getContext(), StatsEvent.create(212).setResult(false));
                        }
                    }
                })) {
            payHelper.hideLoading();

            PayViewUtils.showToastRes(payHelper.getContext(), "bdp_paycenter_tips_request_fali");
        } else {
            MessageUtils.report(payHelper.getContext(), StatsEvent.create(211).setResult(true));
        }
    }

    /**
     * Creates payHelper and defaults selectedChannel to "AliKuai". A recharge runs syncAmount and
     * pays at once. Otherwise the amount picker is configured and pushed, and a chosen amount
     * reaches pay through OrderIdCallback.
     */
    @Override
    public final void startPay() {
        payHelper = new AmountPayChannel(payContext);

        selectedChannel = findChannel2("AliKuai");

        MessageUtils.report(payHelper.getContext(), MessageCodes.get(20));

        boolean directPay = payParams.isRecharge;
        AlipayFastChannel.class.getSimpleName();
        LogUtils.log();

        if (directPay) {
            syncAmount();

            pay();
            return;
        }

        AlipayFastChannel.class.getSimpleName();
        LogUtils.log();

        payHelper.listener = new OrderIdCallback(this);
        // The picker's amount list and limits come from the "AliKuai" channel, so the channel
        // config must contain that id for this non-recharge branch.
        payHelper.setAmountConfig(selectedChannel.amounts, selectedChannel.minAmount, selectedChannel.maxAmount);
        payHelper.rateInfo = payParams;
        payHelper.currency = channelConfig.currency;

        payContext.pushController(payHelper, null);
    }

    /**
     * Branches on the server status. 0 pays through the SDK with the nested parameters. 1 asks
     * whether to use fast pay (yes runs startAliFastPay, no runs the quick path). 2 offers to open
     * fast pay unless it was declined recently. Any other status does nothing.
     */
    protected final void handleResult(StatusResponse statusResponse) {
        Context ctx = payHelper.getContext();

        switch (statusResponse.status) {
            case 0:
                payAliKuai(statusResponse.parameterResponse);
                break;

            case 1:
                final ConfirmDialog dialog = new ConfirmDialog(payHelper.host.activity);

                dialog.setContent(ResourceLookup.getString(ctx,
                        "bdp_paycenter_alifast_confirm_pay_content"))
                        .setButtonA(ResourceLookup.getString(ctx,
                                "bdp_no"),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        payWithAliQuick();
                                    }
                                }, ConfirmDialog.ButtonType.notSuggestion)
                        .setButtonB(ResourceLookup.getString(ctx,
                                "bdp_yes"),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        startAliFastPay();
                                    }
                                });
                dialog.show();
                break;

            case 2:
                // Status 2 needs a logged-in session with a non-empty account type; without one, a
                // toast is shown and no payment starts.
                final UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
                if (session == null || TextUtils.isEmpty(session.accountType)) {
                    PayViewUtils.showToastRes(ctx, "bdp_paycenter_tips_unlogin");
                    return;
                }
                // the 60-day choice is the user's own, so it is keyed by the account id
                final String accountId = session.accountInfo.uid;
                // A missing key reads as 0, so a user who never declined gets a delta of the whole
                // epoch time, which is far above 60 days, and sees the prompt.
                SharedPreferences preferences = ctx.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
                long abandon_date = preferences.getLong("aliFastPayAbandonDate" + String.valueOf(accountId), 0);

                // After the user declined to open fast pay, skip the prompt for 60 days
                long delta = System.currentTimeMillis() - abandon_date;
                // One day is 86,400,000 ms and 60 days is 5,184,000,000 ms. For example, a decline
                // 10 days ago gives a delta of about 864,000,000, which is below the limit, so the
                // quick path runs with no prompt.
                long day = 24 * 60 * 60 * 1000;
                if (delta < day * 60) {
                    payWithAliQuick();
                    break;
                }

                final ConfirmDialog confirmDialog = new ConfirmDialog(payHelper.host.activity);
                confirmDialog.setContent(ResourceLookup.getString(ctx,
                        "bdp_paycenter_alifast_confirm_open_content")).setButtonA(
                        ResourceLookup.getString(ctx,
                                "bdp_paycenter_alifast_confirm_open_no"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                confirmDialog.dismiss();

                                SharedPreferences preferences = ctx.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putLong("aliFastPayAbandonDate" + String.valueOf(accountId),
                                        System.currentTimeMillis());
                                // commit writes synchronously, so the decline date is stored
                                // before the quick payment starts and a later handleResult reads
                                // it.
                                editor.commit();

                                payWithAliQuick();
                            }
                        }, ConfirmDialog.ButtonType.notSuggestion).setButtonB(
                        ResourceLookup.getString(ctx,
                                "bdp_paycenter_alifast_confirm_open_yes"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();

                                startAliFastOpen();
                                // popAndShow is called only for non-recharge payments, the branch
                                // in which startPay pushed the amount picker.
                                if (!payParams.isRecharge) {
                                    payHelper.host.popAndShow();
                                }
                            }

                        });
                confirmDialog.show();
                break;
        }
    }

}
