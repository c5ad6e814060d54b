package com.baidu.platformsdk.pay.channel.qqwallet;

/**
 * The cash order created for a QQ wallet payment and the page it is paid on.
 */
public class QqWalletResponse {
    public String cashOrderSerial;
    /**
     * The page WebPayPage opens to pay the order.
     */
    public String jumpUrl;
}
