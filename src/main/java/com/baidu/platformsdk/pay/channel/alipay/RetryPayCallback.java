package com.baidu.platformsdk.pay.channel.alipay;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.OrderResponse;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.stats.MessageUtils;
import com.baidu.platformsdk.stats.StatsEvent;
import com.baidu.platformsdk.utils.LogUtils;

final class RetryPayCallback implements ICallback {

    final AlipayFastChannel channel;

    RetryPayCallback(AlipayFastChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onCallback(final int code, final String msg, Object extra) {
        OrderResponse param = (OrderResponse) extra;

        LogUtils.log();

        channel.payHelper.hideLoading();

        if (code == 0 && param != null) {
            channel.launchAlipayApp(param);
        } else if (ResultCodes.isValidCode(code)) {
            channel.reportPayResult(PayResult.fail, msg, param == null ? "" : param.orderId);
        } else {
            PayViewUtils.showToastRes(channel.payHelper.getContext(), "bdp_paycenter_tip_payment_network_error");

            MessageUtils.report(channel.payHelper.getContext(), StatsEvent.create(212).setResult(false));
        }
    }

}
