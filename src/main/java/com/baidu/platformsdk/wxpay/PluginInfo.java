package com.baidu.platformsdk.wxpay;

/**
 * Versions sent with a Weixin order: the plugin interface of this SDK, the installed pay plugin
 * (0 = not installed) and the installed WeChat (0 = missing or unsupported).
 */
public class PluginInfo {
    /**
     * Filled from PluginChecker.SDK_VERSION.
     */
    public int sdkVersion;
    public int pluginVersion;
    public int weixinVersion;
}
