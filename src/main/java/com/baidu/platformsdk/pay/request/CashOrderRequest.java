/*
 * Builds a cash-order request on top of BasePayRequest, with action 387 and encrypt type 4, adding
 * the app's package name to the parameters the base class builds. It reads the reply into a
 * CashOrderResponse. Only a zero result code is parsed; Status is required, while CashOrderSerial
 * and JumpInfo are copied as found, even when missing.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class CashOrderRequest extends BasePayRequest<CashOrderResponse> {
    private CashOrderRequest(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static CashOrderRequest create(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
        CashOrderRequest request = new CashOrderRequest(context, channel, orderInfo);
        request.setEncryptType(4);
        request.action = 387;
        return request;
    }

    @Override
    public JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        // Starts from the base class's parameters so the package name is added to them rather than
        // replacing them.
        JSONObject payParams = super.buildExtraParams(protocolContext);
        payParams.put("SdkPackageName", context.getPackageName());
        return payParams;
    }

    @Override
    public boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, CashOrderResponse> result, JSONObject responseJson) {
        if (resultCode == 0) {
            Number status = JsonUtil.getNumber(responseJson, "Status");
            // A missing Status fails with a checksum error and no response object is set.
            if (status == null) {
                result.first = getChecksumErrorText("Status");
                return false;
            }

            String cashOrderSerial = JsonUtil.getString(responseJson, "CashOrderSerial");
            String jumpInfo = JsonUtil.getString(responseJson, "JumpInfo");

            CashOrderResponse cashOrderResponse = new CashOrderResponse();
            cashOrderResponse.status = status.intValue();
            cashOrderResponse.cashOrderSerial = cashOrderSerial;
            cashOrderResponse.jumpInfo = jumpInfo;
            result.second = cashOrderResponse;
        }
        // Non-zero result codes also return true, leaving result.second unset.
        return true;
    }
}
