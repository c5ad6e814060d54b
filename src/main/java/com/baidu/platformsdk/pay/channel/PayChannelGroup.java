package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * A pay channel group (AliPay, GameCardPay, ...) with its sub-channels.
 */
public class PayChannelGroup {
    public String id;
    public String name;
    public String specialOfferDesc;
    /** Mark shown on the channel: 0 none, 1-4 from the server, 99 the prior-channel mark. */
    public int actionType;
    /**
     * Sub-channels carry payloads of different types, hence the wildcard.
     */
    public List<PayChannel<?>> channels;
    public String currency;
}
