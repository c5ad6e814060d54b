/*
 * Asks the cash URL for the available payment channels, sending the client's platform type. It
 * hands back the whole response object once that object contains a non-empty PaymentChannel
 * string.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

public final class PaymentChannelRequest extends BaseRequest<JSONObject> {

    private PaymentChannelRequest(Context context, String path, ProtocolContext client) {
        super(context, path, client);
    }

    public static PaymentChannelRequest create(Context context) {
        PaymentChannelRequest request = new PaymentChannelRequest(
                context, SdkConfig.cashUrl, ProtocolContext.getInstance());
        request.action = 300;
        request.setEncryptType(4);
        return request;
    }

    @Override
    public final String resolvePath() {
        // cashUrl is read at call time; an empty value falls back to the base path.
        String url = SdkConfig.cashUrl;
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return super.resolvePath();
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext client) throws JSONException {
        JSONObject data = new JSONObject();
        // The platform type is converted to its string form before it is sent.
        data.put("AccountPreferType", String.valueOf(client.getPlatformType()));
        return data;
    }

    @Override
    public final boolean handleResultCode(
            ProtocolContext client, int code, Pair<String, JSONObject> result, JSONObject resultItem) {
        // Non-zero codes return true without setting result.
        if (code == 0) {
            // Only the presence of PaymentChannel is checked; its content is not parsed here, and
            // the full resultItem is returned for the caller to read.
            String value = JsonUtil.getString(resultItem, "PaymentChannel");
            if (!TextUtils.isEmpty(value)) {
                result.second = resultItem;
            } else {
                result.first = getErrorText("PaymentChannel");
                return false;
            }
        }
        return true;
    }
}
