/*
 * A pay flow that is ready only when the channel group holds a channel whose id equals the name
 * given to the constructor. That channel becomes selectedChannel before startPay runs.
 */
package com.baidu.platformsdk.pay.channel.flow;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.alipay.AlipayFastChannel;
import com.baidu.platformsdk.utils.LogUtils;

/**
 * 按渠道名查找单个渠道的支付流程
 */
public abstract class NamedPayChannel extends PayChannelBase {
    private String channelName;

    public NamedPayChannel(String channelName) {
        this.channelName = channelName;
    }

    @Override
    protected boolean checkReady() {
        PayChannel<?> channel = findChannel(channelName);
        if (channel == null) {
            return false;
        }
        // The channel is stored here so that startPayTask can later read its queryTime and
        // payType.
        selectedChannel = channel;
        AlipayFastChannel.class.getSimpleName();
        LogUtils.logFound();
        return true;
    }
}
