/*
 * Asks the payment server for a jump URL for an order and returns it, together with the cash order
 * serial, in a JumpUrlResponse. No fields are added to the base payment parameters. Success
 * requires both CashOrderSerial and JumpURL to be non-empty.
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

public final class JumpUrlRequest extends BasePayRequest<JumpUrlResponse> {
	
	private JumpUrlRequest(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		super(context, channel, orderInfo);
	}
	
	public final static JumpUrlRequest newJumpUrl(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
		JumpUrlRequest request = new JumpUrlRequest(context, channel, orderInfo);
		request.action = 355;
		request.setEncryptType(4);
		request.successNotify = 6;
		return request;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, JumpUrlResponse> pair,
			JSONObject jsonObject) {
		// A nonzero result code returns true without building a response.
		if (resultCode != 0) {
			return true;
		}
		// key advances to each field as it is checked, so the single error path names the first
		// one that is missing; a reply with a serial but no JumpURL reports JumpURL.
		String key = "CashOrderSerial";
		String orderId = JsonUtil.getString(jsonObject, "CashOrderSerial");
		if (!TextUtils.isEmpty(orderId)) {
			key = "JumpURL";
			String jumpUrl = JsonUtil.getString(jsonObject, "JumpURL");
			if (!TextUtils.isEmpty(jumpUrl)) {
				JumpUrlResponse jumpUrlResponse = new JumpUrlResponse();
				jumpUrlResponse.cashOrderSerial = orderId;
				jumpUrlResponse.jumpUrl = jumpUrl;
				pair.second = jumpUrlResponse;
				return true;
			}
		}
		pair.first = getErrorText(key);
		return false;
	}

}
