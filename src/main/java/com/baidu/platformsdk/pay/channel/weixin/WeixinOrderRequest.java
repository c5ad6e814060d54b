/*
 * Builds the order request for the Weixin wallet channel and turns its JSON reply into a
 * WeixinOrderInfo. create fills in the protocol settings and the three client version strings.
 * buildExtraParams adds those versions to the base parameters, and handleResultCode copies the
 * reply fields into the result pair.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.request.BasePayRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinOrderRequest extends BasePayRequest<WeixinOrderInfo> {

	/**
	 * Private so that instances come only from create, which sets the protocol fields.
	 */
	private WeixinOrderRequest(Context context, PayChannel<?> channel, OrderInfo orderParams) {
		super(context, channel, orderParams);
	}

	public static WeixinOrderRequest create(Context context, PayChannel<?> selectedChannel, OrderInfo orderParams, String sdkVersion, String pluginVersion, String weixinVersion) {
		WeixinOrderRequest request = new WeixinOrderRequest(context, selectedChannel, orderParams);
		request.action = 386;
		request.setEncryptType(4);
		request.successNotify = 0;
		request.weixinPluginSdkVersion = sdkVersion;
		request.weixinPluginVersion = pluginVersion;
		request.weixinVersion = weixinVersion;
		return request;
	}

	@Override
	public boolean handleResultCode(ProtocolContext context, int status, Pair<String, WeixinOrderInfo> responseInfo, JSONObject content) {
		String cashOrderSerial = JsonUtil.optString(content, "CashOrderSerial");
		String orderParameter = JsonUtil.optString(content, "Parameter");
		String upgradeUrl = JsonUtil.optString(content, "UpgradeUrl");
		Number upgradeVersion = JsonUtil.optNumber(content, "UpgradeVersion");
		Boolean isH5 = JsonUtil.optBoolean(content, "isH5");
		WeixinOrderInfo orderInfo = new WeixinOrderInfo();
		orderInfo.orderSerial = cashOrderSerial;
		orderInfo.parameter = orderParameter;
		orderInfo.upgradeUrl = upgradeUrl;
		orderInfo.isH5 = isH5;
		if (upgradeVersion != null) {
			orderInfo.upgradeVersion = upgradeVersion.intValue();
		}
		// The parsed info reaches the caller's callback through the pair's second slot.
		responseInfo.second = orderInfo;
		return true;
	}

	@Override
	public JSONObject buildExtraParams(ProtocolContext context) throws JSONException {
		JSONObject extraParams = super.buildExtraParams(context);
		// These are the strings passed to create; with org.json, a null value removes the key
		// instead of sending it.
		extraParams.put("WeiXinPlugInSDKVersion", weixinPluginSdkVersion);
		extraParams.put("WeiXinPlugInVersion", weixinPluginVersion);
		extraParams.put("WeiXinVersion", weixinVersion);
		return extraParams;
	}

	private String weixinPluginSdkVersion;
	private String weixinPluginVersion;
	private String weixinVersion;

}
