/*
 * Holds one parsed order reply for the Weixin wallet payment flow.
 */
package com.baidu.platformsdk.pay.channel.weixin;

public final class WeixinOrderInfo {
	String orderSerial;
	String parameter;
	String upgradeUrl;
	int upgradeVersion;
	Boolean isH5 = false;
}
