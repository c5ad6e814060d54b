/*
 * Runs the payment once the user has picked an amount on the coin pay page. It first fixes the
 * amounts in the channel's shared pay parameters. Then, only when the selected channel's id is
 * "Kubi" and a non-guest user is logged in, it sends a password-pay request whose response goes to
 * PaymentResultCallback. With no usable session it refreshes the page and shows a request-failed
 * toast instead. BalanceQueryCallback installs this object on the flow, and
 * KubiPayFlow.notifyAmount calls it.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.message.StatsEvent;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.request.BasePayRequest;
import com.baidu.platformsdk.pay.request.PasswordPayRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.utils.LogUtils;

/**
 * Reads and writes state shared through the channel: payParams, kubiFlow, payContext,
 * selectedChannel, payMethod and payOrderInfo.
 */
final class AmountPaymentCallback implements AmountCallback {
    final KubiChannel channel;

    AmountPaymentCallback(KubiChannel kubiChannel) {
        channel = kubiChannel;
    }

    @Override
    public final void onAmountSelected(long amountCent) {
        getClass();
        LogUtils.trace();

        // In recharge mode the passed amount is ignored and the order total is paid, which is why
        // BeanPayPage can pass 0 here. Otherwise the typed amount becomes both the total and the
        // channel amount, e.g. 350 cents for both.
        if (channel.payParams.isRecharge) {
            channel.payParams.channelPayCent = channel.payParams.totalPriceCent;
        } else {
            MessageUtils.report(channel.kubiFlow.getContext(), MessageCodes.event(37));
            channel.payParams.totalPriceCent = amountCent;
            channel.payParams.channelPayCent = amountCent;
        }

        // For any other channel id the amounts above are set but no request is sent.
        if ("Kubi".equals(channel.selectedChannel.id)) {
            channel.kubiFlow.showLoadingTip();
            PayViewUtils.logPayInfo(channel.getClass(), channel.payParams);
            PaymentResultCallback callback = new PaymentResultCallback(channel);
            UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
            boolean requested = false;
            // the payment is only sent for a valid login session
            if (session != null && !session.isGuest) {
                // The total is copied again because the request builder reads channelPayCent from
                // payParams.
                channel.payParams.channelPayCent = channel.payParams.totalPriceCent;
                BasePayRequest request = PasswordPayRequest.createSimplePay(channel.payContext.activity,
                        channel.selectedChannel, channel.payParams);
                // The request also carries the channel's pay method and order info alongside the
                // parameters.
                request.actionInfo = channel.payMethod;
                request.channelsHolder = channel.payOrderInfo;
                HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(callback));
                requested = true;
            }
            if (!requested) {
                channel.kubiFlow.postRefresh();
                PayViewUtils.showToastRes(channel.kubiFlow.getContext(), "bdp_paycenter_tips_request_fali");
                return;
            }
            // Event 223 is reported as soon as the request is dispatched, before any response
            // arrives.
            MessageUtils.report(channel.kubiFlow.getContext(), StatsEvent.create(223).setSuccess(true));
        }
    }
}
