/*
 * Builds a login request that sends a caller-supplied access token as its only extra parameter.
 * The static factory sets the encryption type, action code and token. The base request then calls
 * resolvePath, buildExtraParams and, once a response arrives, handleResultCode. The union URL from
 * SdkConfig is preferred as the endpoint, and a zero result code clears the message text.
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

/**
 * AccessToken登录请求
 */
public final class AccessTokenRequest extends BaseRequest<Void> {

    private String accessToken;

    private AccessTokenRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance; the token is
     * stored as given, with no check for null or empty.
     */
    public static AccessTokenRequest create(Context context, String accessToken) {
        AccessTokenRequest request = new AccessTokenRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 9;
        request.accessToken = accessToken;
        return request;
    }

    @Override
    public final String resolvePath() {
        // Reads SdkConfig.unionUrl at call time rather than relying on the path captured in
        // create, so a URL set later still applies; an empty URL falls back to the base
        // resolution.
        if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
            return SdkConfig.unionUrl;
        }
        return super.resolvePath();
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext pctx) throws JSONException {
        final JSONObject extraObject = new JSONObject();
        extraObject.put("AccessToken", accessToken);
        return extraObject;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext pctx, int resultCode,
            Pair<String, Void> resultMsg, JSONObject data) {
        // Base handling runs first, then result code 0 replaces the message with an empty string;
        // true is returned for every code.
        super.handleResultCode(pctx, resultCode, resultMsg, data);

        if (resultCode == 0) {
            resultMsg.first = "";
        }

        return true;
    }
}
