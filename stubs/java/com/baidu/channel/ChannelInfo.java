package com.baidu.channel;

import java.util.Map;

/**
 * Stand-in for the channel-packaging library's result (com.baidu.channel.ChannelInfo): the channel id and the other
 * values written into the APK.
 */
public class ChannelInfo {

    public final String channel;
    public final Map<String, String> extras;

    public ChannelInfo(String channel, Map<String, String> extras) {
        this.channel = channel;
        this.extras = extras;
    }
}
