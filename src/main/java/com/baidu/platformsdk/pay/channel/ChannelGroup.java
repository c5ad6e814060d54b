package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * The filtered channel list: the last used group, the Baidu bean group and the rest.
 */
public class ChannelGroup {
    public PayChannel2 selected;
    public PayChannel2 baiduBean;
    public List<PayChannel2> channels;
}
