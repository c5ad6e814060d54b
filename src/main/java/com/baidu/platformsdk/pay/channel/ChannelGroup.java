package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * The filtered channel list: the last used group, the Baidu bean group and the rest.
 */
public class ChannelGroup {
    public PayChannelGroup selected;
    public PayChannelGroup baiduBean;
    public List<PayChannelGroup> channels;
}
