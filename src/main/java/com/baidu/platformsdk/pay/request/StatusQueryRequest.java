/*
 * Queries the payment status of an order and wraps the reply in a StatusResponse. Only Status is
 * required. CashOrderSerial, Parameter and JumpInfo are copied without checks, with the serial and
 * parameter nested in a ParameterResponse.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONObject;

public final class StatusQueryRequest extends BasePayRequest<StatusResponse> {
	
	private StatusQueryRequest(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		super(context, channel, orderInfo);
	}
	
	public final static StatusQueryRequest newStatusQuery(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		StatusQueryRequest request = new StatusQueryRequest(context, channel, orderInfo);
		// Unlike the card, jump URL, parameter and merge factories, this one does not set
		// successNotify, so it keeps the value it already has.
		request.setEncryptType(4);
		request.action = 388;
		return request;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, StatusResponse> pair,
			JSONObject jsonObject) {
		if (resultCode != 0) {
			return true;
		}
		Number status = JsonUtil.getNumber(jsonObject, "Status");
		// A null Status is reported with the checksum error text, not with the missing-field text
		// that the other requests use.
		if (status == null) {
			pair.first = getChecksumErrorText("Status");
			return false;
		}
		String cashOrderSerial = JsonUtil.getString(jsonObject, "CashOrderSerial");
		String parameter = JsonUtil.getString(jsonObject, "Parameter");
		String jumpInfoString = JsonUtil.getString(jsonObject, "JumpInfo");
		ParameterResponse parameterResponse = new ParameterResponse();
		parameterResponse.cashOrderSerial = cashOrderSerial;
		parameterResponse.parameter = parameter;
		StatusResponse response = new StatusResponse();
		response.status = status.intValue();
		response.jumpInfo = jumpInfoString;
		response.parameterResponse = parameterResponse;
		pair.second = response;
		return true;
	}

}
