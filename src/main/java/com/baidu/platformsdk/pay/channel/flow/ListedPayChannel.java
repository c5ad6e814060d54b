/*
 * Makes a pay flow ready only when its channel group lists at least one channel, leaving startPay
 * to each subclass.
 */
package com.baidu.platformsdk.pay.channel.flow;

/**
 * 渠道列表非空即可进入支付流程
 */
public abstract class ListedPayChannel extends PayChannelBase {

    @Override
    protected final boolean checkReady() {
        return channelConfig.channels.size() > 0;
    }
}
