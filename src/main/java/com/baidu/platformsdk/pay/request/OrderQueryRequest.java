/*
 * Sends the serial chosen by the factory together with the access token. On success it checks the
 * reply's fields in a fixed order: CashOrderSerial, CooperatorOrderSerial, OrderMoney, OrderStatus
 * and StatusMsg, all required, followed by the optional ActivityInfo. The first failing field ends
 * parsing, returning false with an error in pair.first. A missing field gets a plain error text,
 * and a malformed money or status value gets a checksum error text.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the status of a cash order or cooperator order; which one is fixed by the factory used, which
 * also sets the serial key sent to the server.
 */
public final class OrderQueryRequest extends BaseRequest<CashOrderResponse> {
	
	/**
	 * Holds either CashOrderSerial or CooperatorOrderSerial, set by the factory and used as the
	 * body key for serialValue.
	 */
	private String serialKey;
	
	private String serialValue;
	
	private String accessToken;
	
	private OrderQueryRequest(Context context, String path, ProtocolContext protocolContext) {
		super(context, path, protocolContext);
	}
	
	/**
	 * The two factories differ only in the action code (304 or 305) and in the serial key.
	 */
	public final static OrderQueryRequest newCashOrder(Context context, String accessToken, String callbackInfo) {
		OrderQueryRequest request = new OrderQueryRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance());
		request.setEncryptType(4);
		request.action = 304;
		request.serialKey = "CashOrderSerial";
		request.serialValue = callbackInfo;
		request.accessToken = accessToken;
		return request;
	}
	
	public final static OrderQueryRequest newCooperatorOrder(Context context, String accessToken, String callbackInfo) {
		OrderQueryRequest request = new OrderQueryRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance());
		request.setEncryptType(4);
		request.action = 305;
		request.serialKey = "CooperatorOrderSerial";
		request.serialValue = callbackInfo;
		request.accessToken = accessToken;
		return request;
	}

	@Override
	public final String resolvePath() {
		// Uses the base path when no cash URL is configured.
		return TextUtils.isEmpty(SdkConfig.cashUrl) ? super.resolvePath() : SdkConfig.cashUrl;
	}

	@Override
	public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(serialKey, serialValue);
		json.put("AccessToken", accessToken);
		return json;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, CashOrderResponse> pair,
			JSONObject jsonObject) {
		if (resultCode != 0) {
			return true;
		}
		CashOrderResponse response = new CashOrderResponse();
		// key follows the field being checked, so the error at the end names the field that
		// failed.
		String key = "CashOrderSerial";
		String cashOrderSerial = JsonUtil.getString(jsonObject, "CashOrderSerial");
		if (!TextUtils.isEmpty(cashOrderSerial)) {
			response.cashOrderSerial = cashOrderSerial;
			key = "CooperatorOrderSerial";
			String cooperatorOrderSerial = JsonUtil.getString(jsonObject, "CooperatorOrderSerial");
			if (!TextUtils.isEmpty(cooperatorOrderSerial)) {
				response.cooperatorOrderSerial = cooperatorOrderSerial;
				key = "OrderMoney";
				String orderMoney = JsonUtil.getString(jsonObject, key);
				if (!TextUtils.isEmpty(orderMoney)) {
					// Once OrderMoney is present, every failure is recorded in errorString and
					// returned within this block, not through the key-based error at the end.
					String errorString = null;
					try {
						// Converts the money value to cents, rounded: "12.345" gives 1235 and
						// "0.29" gives 29.
						response.orderMoney = MoneyUtils.toCents(Double.parseDouble(orderMoney.trim()));
					} catch (Exception e) {
						errorString = getChecksumErrorText("OrderMoney");
					}
					if (errorString == null) {
						key = "OrderStatus";
						String orderStatus = JsonUtil.getString(jsonObject, key);
						if (!TextUtils.isEmpty(orderStatus)) {
							try {
								int status = Integer.parseInt(orderStatus.trim());
								// Only 0, 1 and 2 are accepted. For example, " 2 " trims to 2 and
								// passes, while 3 or "abc" gives a checksum error for OrderStatus.
								if (status != 0 && status != 1 && status != 2) {
									errorString = getChecksumErrorText("OrderStatus");
								} else {
									response.orderStatus = status;
								}
							} catch (Exception e) {
								errorString = getChecksumErrorText("OrderStatus");
							}
							if (errorString == null) {
								key = "StatusMsg";
								String statusMsg = JsonUtil.getString(jsonObject, key);
								if (!TextUtils.isEmpty(statusMsg)) {
									response.statusMsg = statusMsg;
									// ActivityInfo is optional; when it is empty,
									// response.activityInfo keeps its default.
									String info = JsonUtil.getString(jsonObject, "ActivityInfo");
									if (!TextUtils.isEmpty(info)) {
										response.activityInfo = info;
									}
									pair.second = response;
									return true;
								}
								errorString = getErrorText(key);
							}
						} else {
							errorString = getErrorText(key);
						}
					}
					pair.first = errorString;
					return false;
				}
			}
		}
		// Reached only when CashOrderSerial, CooperatorOrderSerial or OrderMoney is missing or
		// empty.
		pair.first = getErrorText(key);
		return false;
	}

}
