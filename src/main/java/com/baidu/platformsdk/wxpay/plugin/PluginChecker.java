package com.baidu.platformsdk.wxpay.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.platformsdk.wxpay.PluginInfo;

/**
 * Reads the installed versions of the pay plugin and of WeChat.
 */
public final class PluginChecker {
    /** Version of the plugin interface this SDK speaks. */
    static final int SDK_VERSION = 1;

    private PluginChecker() {
    }

    public static PluginInfo getPluginInfo(Context context) {
        PluginInfo info = new PluginInfo();
        info.sdkVersion = SDK_VERSION;
        info.pluginVersion = versionOf(context, "com.baidu.platformsdk.wxpay");
        // com.tencent.mm is WeChat's package name.
        info.weixinVersion = versionOf(context, "com.tencent.mm");
        return info;
    }

    private static int versionOf(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed reads as version 0, the value PluginInfo takes as missing.
            return 0;
        }
    }
}
