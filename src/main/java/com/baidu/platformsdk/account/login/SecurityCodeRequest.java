/*
 * Sends the logged-in access token and a security code to the union URL, and sets the result text
 * to "ok" when the reply code is 0. The factory fills in every field; the executor then calls
 * buildExtraParams for the body and handleResultCode for the reply.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityCodeRequest extends BaseRequest<Void> {
    private String accessToken;
    private String securityCode;

    private SecurityCodeRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * The constructor is private, so every instance comes from here with encrypt type 4 and action
     * 19 fixed.
     */
    public static SecurityCodeRequest create(Context context, String accessToken, String securityCode) {
        SecurityCodeRequest request = new SecurityCodeRequest(context, SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 19;
        request.accessToken = accessToken;
        request.securityCode = securityCode;
        return request;
    }

    @Override
    public final String resolvePath() {
        // An empty union URL falls back to the base class path.
        if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
            return SdkConfig.unionUrl;
        }
        return super.resolvePath();
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext context) throws JSONException {
        JSONObject dataObj = new JSONObject();
        // In org.json, putting a null value removes the key, so a null token or code is left out
        // of the body.
        dataObj.put("AccessToken", this.accessToken);
        dataObj.put("SecurityCode", this.securityCode);
        return dataObj;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext context, int resultCode, Pair<String, Void> result, JSONObject protocal) {
        // Base handling runs first. The method returns true for every code, and only code 0
        // overwrites result.first with "ok".
        super.handleResultCode(context, resultCode, result, protocal);
        if (resultCode == 0) {
            result.first = "ok";
        }
        return true;
    }
}
