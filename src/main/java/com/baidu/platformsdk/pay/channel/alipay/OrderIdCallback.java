/*
 * Amount picker listener that startPay installs for non-recharge payments. It writes the chosen
 * amount into both price fields of payParams and then calls pay, so the request that follows uses
 * that amount. For example, choosing 1000 sets both fields to 1000.
 */
package com.baidu.platformsdk.pay.channel.alipay;

import com.baidu.platformsdk.pay.channel.generic.AmountListener;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.utils.LogUtils;

final class OrderIdCallback implements AmountListener {

    final AlipayFastChannel channel;

    OrderIdCallback(AlipayFastChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onAmountSelected(long amout) {
        MessageUtils.report(channel.payHelper.getContext(), MessageCodes.get(21));

        channel.payParams.totalPriceCent = amout;
        channel.payParams.channelPayCent = amout;

        AlipayFastChannel.class.getSimpleName();
        LogUtils.log();

        channel.pay();
    }
}
