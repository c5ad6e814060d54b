package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * One sub-channel of a pay channel group, as parsed from the server's channel list. payInfo holds
 * the sub-channel's own data (a card order, a card list or PayErrorInfo.DEFAULT).
 */
public class PayChannel<T> {
    public String id;
    public String name;
    public String payId;
    public String payType;
    /**
     * With the defaults of 0 to Long.MAX_VALUE, no amount is out of range.
     */
    public long minAmount = 0;
    public long maxAmount = Long.MAX_VALUE;
    /** Seconds the result is polled for. */
    public int queryTime;
    public String hintText;
    public List<Long> amounts;
    public T payInfo;
    public String serviceKey;
}
