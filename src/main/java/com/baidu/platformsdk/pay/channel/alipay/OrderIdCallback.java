package com.baidu.platformsdk.pay.channel.alipay;

import com.baidu.platformsdk.pay.channel.generic.AmountListener;
import com.baidu.platformsdk.stats.MessageCodes;
import com.baidu.platformsdk.stats.MessageUtils;
import com.baidu.platformsdk.utils.LogUtils;

final class OrderIdCallback implements AmountListener {

    final AlipayFastChannel channel;

    OrderIdCallback(AlipayFastChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onAmountSelected(long amout) {
        MessageUtils.report(channel.payHelper.getContext(), MessageCodes.get(21));

        channel.payParams.amount = amout;
        channel.payParams.payAmount = amout;

        AlipayFastChannel.class.getSimpleName();
        LogUtils.log();

        channel.pay();
    }
}
