/*
 * Sends a pay password and access token to the cash server, either to set the password (action
 * 306) or to verify it (action 368). Both factories use encrypt type 4 and differ only in the
 * action. The reply carries no data: handleResultCode returns true for every result code and never
 * fills result.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayPasswordRequest extends BaseRequest<Void> {
    private String payPassword;
    private String accessToken;

    private PayPasswordRequest(Context context, String serverHost, ProtocolContext protocolContext) {
        super(context, serverHost, protocolContext);
    }

    public static PayPasswordRequest createSetPasswordRequest(Context context, String accessToken, String payPassword) {
        PayPasswordRequest request = new PayPasswordRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 306;

        request.payPassword = payPassword;
        request.accessToken = accessToken;

        return request;
    }

    public static PayPasswordRequest createVerifyPasswordRequest(Context context, String accessToken, String payPassword) {
        PayPasswordRequest request = new PayPasswordRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 368;

        request.payPassword = payPassword;
        request.accessToken = accessToken;

        return request;
    }

    @Override
    public String resolvePath() {
        // A non-empty SdkConfig.cashUrl is used as the path; if it is null or empty the base class
        // picks it.
        if (!TextUtils.isEmpty(SdkConfig.cashUrl)) {
            return SdkConfig.cashUrl;
        }

        return super.resolvePath();
    }

    @Override
    public JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        JSONObject payParams = new JSONObject();
        // The password is sent exactly as given; this class does no trimming or length check.
        payParams.put("PayPassword", payPassword);
        payParams.put("AccessToken", accessToken);

        return payParams;
    }

    @Override
    public boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, Void> result, JSONObject responseJson) {
        // Returns true for every result code, non-zero ones included, and sets neither
        // result.first nor result.second.
        return true;
    }
}
