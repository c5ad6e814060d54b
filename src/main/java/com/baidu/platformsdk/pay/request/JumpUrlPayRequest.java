/*
 * Creates the payment request whose successful response must carry both an order serial and a jump
 * URL, and packs them into a JumpUrlResponse; the shared body and success messages come from
 * BasePayRequest.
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

public final class JumpUrlPayRequest extends BasePayRequest<JumpUrlResponse> {

    private JumpUrlPayRequest(Context context, PayChannel channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static JumpUrlPayRequest create(
            Context context, PayChannel channel, OrderInfo orderInfo) {
        JumpUrlPayRequest request = new JumpUrlPayRequest(context, channel, orderInfo);
        // The private constructor forces use of this factory, which sets the action, the
        // encryption type and success message index 7.
        request.action = 354;
        request.setEncryptType(4);
        request.successNotify = 7;
        return request;
    }

    @Override
    public final boolean handleResultCode(
            ProtocolContext client, int code, Pair<String, JumpUrlResponse> result, JSONObject resultItem) {
        // Non-zero codes return true and leave result untouched.
        if (code == 0) {
            String errKey = "CashOrderSerial";
            String cashOrderSerial = JsonUtil.getString(resultItem, errKey);
            if (!TextUtils.isEmpty(cashOrderSerial)) {
                // errKey is switched before each lookup, so a failure names the first missing
                // field, e.g. a present serial with an empty JumpURL reports "JumpURL".
                errKey = "JumpURL";
                String jumpUrl = JsonUtil.getString(resultItem, errKey);
                if (!TextUtils.isEmpty(jumpUrl)) {
                    JumpUrlResponse response = new JumpUrlResponse();
                    response.cashOrderSerial = cashOrderSerial;
                    response.jumpUrl = jumpUrl;
                    result.second = response;
                    return true;
                }
            }
            result.first = getErrorText(errKey);
            return false;
        }
        return true;
    }
}
