/*
 * Turns the password-pay response from AmountPaymentCallback into a final pay result. It always
 * refreshes the flow first. Code 0 stores the response and starts a success task. Any other
 * recognised code starts a failure task, and an unrecognised code only shows a network-error toast
 * and reports event 224 as failed.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.message.StatsEvent;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.request.PayResponse;

final class PaymentResultCallback implements ICallback {
    final KubiChannel channel;

    PaymentResultCallback(KubiChannel kubiChannel) {
        channel = kubiChannel;
    }

    @Override
    public final void onCallback(int code, String message, Object result) {
        PayResponse response = (PayResponse) result;

        channel.kubiFlow.postRefresh();
        if (code == 0) {
            // Stored first so that the serial passed on below comes from this response. A null
            // response passes "" instead.
            channel.payResult = response;
            channel.startPayTask(
                    PayResult.success,
                    message,
                    channel.payResult != null ? channel.payResult.cashOrderSerial : ""
            );
        } else if (ResultCodes.isValidCode(code)) {
            // On failure the response is not stored, so the serial comes from any earlier stored
            // payResult, or "" if there is none.
            channel.startPayTask(
                    PayResult.fail,
                    message,
                    channel.payResult != null ? channel.payResult.cashOrderSerial : ""
            );
        } else {
            PayViewUtils.showToastRes(channel.kubiFlow.getContext(), "bdp_paycenter_tip_payment_network_error");
            // No pay task is started in this branch, so the flow stays on the pay page.
            MessageUtils.report(channel.kubiFlow.getContext(), StatsEvent.create(224).setSuccess(false));
        }
    }
}
