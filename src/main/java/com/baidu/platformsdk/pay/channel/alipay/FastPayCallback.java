package com.baidu.platformsdk.pay.channel.alipay;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.OrderResponse;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.stats.MessageUtils;
import com.baidu.platformsdk.stats.StatsEvent;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtil;

final class FastPayCallback implements ICallback {

    final AlipayFastChannel channel;

    FastPayCallback(AlipayFastChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onCallback(final int code, final String msg, Object extra) {
        OrderResponse param = (OrderResponse) extra;

        LogUtils.log();

        channel.payHelper.hideLoading();

        if (code == 0 && param != null) {
            switch (param.status) {
                case 1:
                    channel.launchAlipayApp(param);
                    channel.reportPayResult(PayResult.fail, msg, param.orderId);
                    ToastUtil.show(channel.payHelper.getContext(), msg);
                    break;
                case 0:
                    channel.reportFastPayResult(PayResult.success, msg, param.orderId);
                    break;
                default:
                    channel.reportPayResult(PayResult.fail, msg, param.orderId);
                    ToastUtil.show(channel.payHelper.getContext(), msg);
            }
        } else {
            if (ResultCodes.isValidCode(code)) {
                channel.reportPayResult(PayResult.fail, msg, param == null ? "" : param.orderId);
            } else {
                PayViewUtils.showToastRes(channel.payHelper.getContext(), "bdp_paycenter_tip_payment_network_error");
                MessageUtils.report(channel.payHelper.getContext(), StatsEvent.create(212).setResult(false));
            }
        }
    }

}
