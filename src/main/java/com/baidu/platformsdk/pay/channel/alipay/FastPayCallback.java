/*
 * Handles the reply to the fast-pay wallet request sent by startAliFastPay.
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
import com.baidu.platformsdk.utils.ToastUtil;

final class FastPayCallback implements ICallback {

    final AlipayFastChannel channel;

    FastPayCallback(AlipayFastChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onCallback(final int code, final String msg, Object extra) {
        CashOrderResponse param = (CashOrderResponse) extra;

        LogUtils.log();

        channel.payHelper.hideLoading();

        if (code == 0 && param != null) {
            // For a successful reply, status 1 launches the Alipay app, status 0 reports success
            // through reportFastPayResult, and any other status fails the order and also shows the
            // server's message as a toast. A failed reply with a code that ResultCodes accepts
            // fails the order; any other code shows a network toast, reports a stats event and
            // leaves the order open.
            switch (param.status) {
                case 1:
                    channel.launchAlipayApp(param);
                    break;
                case 0:
                    channel.reportFastPayResult(PayResult.success, msg, param.cashOrderSerial);
                    break;
                default:
                    channel.startPayTask(PayResult.fail, msg, param.cashOrderSerial);
                    ToastUtil.show(channel.payHelper.getContext(), msg);
            }
        } else {
            if (ResultCodes.isValidCode(code)) {
                channel.startPayTask(PayResult.fail, msg, param == null ? "" : param.cashOrderSerial);
            } else {
                PayViewUtils.showToastRes(channel.payHelper.getContext(), "bdp_paycenter_tip_payment_network_error");
                MessageUtils.report(channel.payHelper.getContext(), StatsEvent.create(212).setResult(false));
            }
        }
    }

}
