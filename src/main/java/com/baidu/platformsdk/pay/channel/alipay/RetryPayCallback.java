/*
 * Handles the reply to the wallet request sent by startAliFastOpen. Unlike FastPayCallback, it
 * ignores the response status and launches the Alipay app for any reply with code 0 and a
 * response. A code that ResultCodes accepts fails the order. Any other code shows a network toast,
 * reports a stats event and leaves the order open.
 */
package com.baidu.platformsdk.pay.channel.alipay;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.CashOrderResponse;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.message.StatsEvent;
import com.baidu.platformsdk.utils.LogUtils;

final class RetryPayCallback implements ICallback {

    final AlipayFastChannel channel;

    RetryPayCallback(AlipayFastChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onCallback(final int code, final String msg, Object extra) {
        CashOrderResponse param = (CashOrderResponse) extra;

        LogUtils.log();

        channel.payHelper.hideLoading();

        if (code == 0 && param != null) {
            channel.launchAlipayApp(param);
        } else if (ResultCodes.isValidCode(code)) {
            channel.startPayTask(PayResult.fail, msg, param == null ? "" : param.cashOrderSerial);
        } else {
            PayViewUtils.showToastRes(channel.payHelper.getContext(), "bdp_paycenter_tip_payment_network_error");

            MessageUtils.report(channel.payHelper.getContext(), StatsEvent.create(212).setResult(false));
        }
    }

}
