/*
 * Submits a card payment for a GameCardOrder channel. The factory takes bankId from the channel,
 * and the caller fills in the public cardNo and cardPwd before the body is built. buildExtraParams
 * adds these three values on top of the base payment parameters; a null card field is left out by
 * JSONObject.put. On success the reply's non-empty CashOrderSerial becomes the
 * CardPaymentResponse.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.gamecard.GameCardOrder;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardPaymentRequest extends BasePayRequest<CardPaymentResponse> {
	
	private String bankId;
	
	public String cardNo;
	
	public String cardPwd;
	
	private CardPaymentRequest(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		super(context, channel, orderInfo);
	}
	
	/**
	 * Reads bankId from channel.payInfo, so payInfo must not be null. This factory uses action 362
	 * and successNotify 2.
	 */
	public final static CardPaymentRequest newCardPayment(Context context, PayChannel<GameCardOrder> channel, OrderInfo orderInfo) {
		CardPaymentRequest request = new CardPaymentRequest(context, channel, orderInfo);
		request.action = 362;
		request.setEncryptType(4);
		request.bankId = channel.payInfo.bankId;
		request.successNotify = 2;
		return request;
	}

	@Override
	public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
		JSONObject extraParamsObject = super.buildExtraParams(protocolContext);
		extraParamsObject.put("BankId", bankId);
		extraParamsObject.put("CardNo", cardNo);
		extraParamsObject.put("CardPwd", cardPwd);
		return extraParamsObject;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, CardPaymentResponse> pair,
			JSONObject jsonObject) {
		// A nonzero result code returns true without building a response.
		if (resultCode != 0) {
			return true;
		}
		String cashOrderSerial = JsonUtil.getString(jsonObject, "CashOrderSerial");
		// A missing or empty serial is reported in pair.first with a false return.
		if (TextUtils.isEmpty(cashOrderSerial)) {
			pair.first = getErrorText("CashOrderSerial");
			return false;
		}
		CardPaymentResponse response = new CardPaymentResponse();
		response.cashOrderSerial = cashOrderSerial;
		pair.second = response;
		return true;
	}

}
