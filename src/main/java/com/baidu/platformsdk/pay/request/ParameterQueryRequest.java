/*
 * Asks the payment server for the parameter string of an order, sending only the base payment
 * parameters. A successful reply must contain non-empty CashOrderSerial and Parameter values,
 * which are stored in a ParameterResponse.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONObject;

public final class ParameterQueryRequest extends BasePayRequest<ParameterResponse> {
	
	private ParameterQueryRequest(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		super(context, channel, orderInfo);
	}

	public final static ParameterQueryRequest newParameterQuery(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		ParameterQueryRequest request = new ParameterQueryRequest(context, channel, orderInfo);
		request.action = 352;
		request.setEncryptType(4);
		request.successNotify = 4;
		return request;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, ParameterResponse> pair,
			JSONObject jsonObject) {
		// A nonzero result code returns true without building a response.
		if (resultCode != 0) {
			return true;
		}
		String key = "CashOrderSerial";
		String cashOrderSerial = JsonUtil.getString(jsonObject, key);
		if (!TextUtils.isEmpty(cashOrderSerial)) {
			// key moves to Parameter only after the serial is found, so the error at the end names
			// the first missing field.
			key = "Parameter";
			String parameter = JsonUtil.getString(jsonObject, key);
			if (!TextUtils.isEmpty(parameter)) {
				ParameterResponse response = new ParameterResponse();
				response.cashOrderSerial = cashOrderSerial;
				response.parameter = parameter;
				pair.second = response;
				return true;
			}
		}
		pair.first = getErrorText(key);
		return false;
	}

}
