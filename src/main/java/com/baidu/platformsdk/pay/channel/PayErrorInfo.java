package com.baidu.platformsdk.pay.channel;

/**
 * The empty payload of sub-channels that carry no data of their own.
 */
public class PayErrorInfo {
    /**
     * Has no state, so one shared instance serves every sub-channel.
     */
    public static final PayErrorInfo DEFAULT = new PayErrorInfo();
}
