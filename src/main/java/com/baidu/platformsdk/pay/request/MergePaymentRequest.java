/*
 * Creates a merged payment order with no pay channel, passing null to the base constructor, and
 * reads back the cash order serial. buildExtraParams adds a MergePayment entry with an empty value
 * and a CpRate of "0" to the base payment parameters.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class MergePaymentRequest extends BasePayRequest<MergePaymentResponse> {
	
	private MergePaymentRequest(Context context, OrderInfo orderInfo) {
		super(context, null, orderInfo);
	}
	
	public final static MergePaymentRequest newMergePayment(Context context, OrderInfo orderInfo) {
		MergePaymentRequest request = new MergePaymentRequest(context, orderInfo);
		request.action = 369;
		request.setEncryptType(4);
		// successNotify is 0 here, while the card, jump URL and parameter factories set nonzero
		// values.
		request.successNotify = 0;
		return request;
	}

	@Override
	public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
		JSONObject extraParamsObject = super.buildExtraParams(protocolContext);
		extraParamsObject.put("MergePayment", "");
		extraParamsObject.put("CpRate", "0");
		return extraParamsObject;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, MergePaymentResponse> pair,
			JSONObject jsonObject) {
		// A nonzero result code returns true without building a response.
		if (resultCode != 0) {
			return true;
		}
		String cashOrderSerial = JsonUtil.getString(jsonObject, "CashOrderSerial");
		// A missing or empty serial fails the call with an error naming CashOrderSerial.
		if (TextUtils.isEmpty(cashOrderSerial)) {
			pair.first = getErrorText("CashOrderSerial");
			return false;
		}
		MergePaymentResponse response = new MergePaymentResponse();
		response.cashOrderSerial = cashOrderSerial;
		pair.second = response;
		return true;
	}

}
