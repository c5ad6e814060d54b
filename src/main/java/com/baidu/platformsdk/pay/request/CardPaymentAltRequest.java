/*
 * Submits a card payment for a CardInfo channel. The factory copies the channel's bankId, and the
 * caller sets the public cardNo and cardPwd before the body is built. buildExtraParams adds all
 * three to the base payment parameters; if a card field is left null, JSONObject.put leaves out
 * that key. A successful reply must carry a non-empty CashOrderSerial, which becomes the
 * CardPaymentResponse.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.gamecard2.CardInfo;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardPaymentAltRequest extends BasePayRequest<CardPaymentResponse> {
	
	private String bankId;
	
	public String cardNo;
	
	public String cardPwd;
	
	private CardPaymentAltRequest(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		super(context, channel, orderInfo);
	}

	/**
	 * The channel's payInfo must be non-null, because bankId is read from it here. This factory
	 * uses action 361 and successNotify 3.
	 */
	public final static CardPaymentAltRequest newCardPaymentAlt(Context context, PayChannel<CardInfo> channel, OrderInfo orderInfo) {
		CardPaymentAltRequest request = new CardPaymentAltRequest(context, channel, orderInfo);
		request.action = 361;
		request.setEncryptType(4);
		request.bankId = channel.payInfo.bankId;
		request.successNotify = 3;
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
		// An empty serial fails the call: pair.first gets an error naming CashOrderSerial and the
		// method returns false.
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
