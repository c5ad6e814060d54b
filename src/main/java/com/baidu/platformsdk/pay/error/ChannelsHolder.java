package com.baidu.platformsdk.pay.error;

/**
 * The game's callback data sent with each pay request.
 */
public class ChannelsHolder {
    /**
     * From the pay center's "callback_url" extra; null when that extra is absent.
     */
    public String callbackUrl;
    public String extInfo;
}
