/*
 * Sends a voucher pay request for the payment session's order and turns the server reply into a
 * pay result. startPay shows a loading tip and builds a request from the selected channel and the
 * pay parameters, but only when a user is logged in. It hands that request to the HTTP executor
 * with a callback. The callback hides loading, reports a stats event, and then either starts the
 * pay task with success or fail, or shows a network error toast. The response from a successful
 * call is kept in a field so its order serial can be passed on.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.content.Context;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.request.BasePayRequest;
import com.baidu.platformsdk.pay.request.PasswordPayRequest;
import com.baidu.platformsdk.pay.request.PayResponse;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.message.StatsEvent;

import java.util.List;

public final class BeanPayChannel extends NamedPayChannel {
    PaymentSession payCenter;
    /**
     * Set only by a successful callback. The fail branch reads whatever value this already holds
     * and uses an empty serial while it is null.
     */
    PayResponse response;

    public BeanPayChannel(PaymentSession payCenter) {
        super("BaiduBean");
        this.payCenter = payCenter;
    }

    @Override
    public final void startPay() {
        payCenter.showLoadingTip();
        PayViewUtils.logPayInfo(getClass(), payParams);
        Context context = payCenter.getContext();
        PayChannel<?> payChannel = selectedChannel;

        ICallback iCallback = new ICallback() {
            @Override
            public final void onCallback(int i, String str, Object result) {
                PayResponse payResponse = (PayResponse) result;
                payCenter.hideLoading();
                MessageUtils.report(payCenter.getContext(), StatsEvent.of(226).result(i == 0));

                // Result code 0 means success. Any other code is either a known result code,
                // reported as a failure, or is treated as a network problem that gets a toast and
                // no pay task.
                if (i == 0) {
                    response = payResponse;
                    startPayTask(PayResult.success, str, response != null ? response.cashOrderSerial : "");
                } else {
                    String str2 = "";
                    if (ResultCodes.isValidCode(i)) {
                        startPayTask(PayResult.fail, str, response != null ? response.cashOrderSerial : str2);
                        return;
                    }
                    PayViewUtils.showToastRes(payCenter.getContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        };
        // Stays false when no user is logged in. In that case the loading tip is hidden and a
        // request-failure toast is shown instead of the send-event report.
        boolean z = false;

        // The request is only sent when a user is logged in
        if (LoginManager.InstanceHolder.instance.getLoginUser() != null) {
            BasePayRequest request = PasswordPayRequest.createVoucherPay(context, payChannel, payParams);
            request.actionInfo = payMethod;
            request.channelsHolder = payOrderInfo;
            HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(iCallback));
            z = true;
        }
        if (!z) {
            payCenter.hideLoading();
            PayViewUtils.showToastRes(this.payCenter.getContext(), "bdp_paycenter_tips_request_fali");
            return;
        }
        MessageUtils.report(this.payCenter.getContext(), StatsEvent.of(225).result(true));
    }
}
