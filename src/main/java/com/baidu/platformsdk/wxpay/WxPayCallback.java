package com.baidu.platformsdk.wxpay;

/**
 * Outcome of a Weixin payment: 0 success, 2 fail, 3 cancel, anything else submitted.
 */
public interface WxPayCallback {
    /**
     * msg may be null; PayActivity and PluginDownloader both report through this.
     */
    void onResult(int code, String msg);
}
