/*
 * Sends action 371 to the cash URL with encryption type 0 and no fields beyond the base body. On
 * success it returns the response object unchecked.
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

public final class RawJsonRequest extends BaseRequest<JSONObject> {

    private RawJsonRequest(Context context, String path, ProtocolContext client) {
        super(context, path, client);
    }

    public static RawJsonRequest create(Context context) {
        RawJsonRequest request = new RawJsonRequest(
                context, SdkConfig.cashUrl, ProtocolContext.getInstance());
        request.setEncryptType(0);
        request.action = 371;
        return request;
    }

    @Override
    public final String resolvePath() {
        String url = SdkConfig.cashUrl;
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return super.resolvePath();
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext client) throws JSONException {
        // Delegates entirely to the base body and adds nothing.
        return super.buildExtraParams(client);
    }

    @Override
    public final boolean handleResultCode(
            ProtocolContext client, int code, Pair<String, JSONObject> result, JSONObject resultItem) {
        // No field is validated: any code-0 reply is returned whole, and other codes return true
        // with no result set.
        if (code == 0) {
            result.second = resultItem;
        }
        return true;
    }
}
