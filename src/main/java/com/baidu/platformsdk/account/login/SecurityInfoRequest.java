/*
 * Fetches the account's security info using an access token and returns it as a SecurityInfo in
 * the second element of the result pair. The union URL from SdkConfig is preferred as the
 * endpoint.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获取安全证信息
 */
public final class SecurityInfoRequest extends BaseRequest<SecurityInfo> {

    private String accessToken;

    private SecurityInfoRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
    }

    public static SecurityInfoRequest create(Context context, String accessToken) {
        SecurityInfoRequest request = new SecurityInfoRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 18;
        request.accessToken = accessToken;
        return request;
    }

    @Override
    public final String resolvePath() {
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
            Pair<String, SecurityInfo> resultMsg, JSONObject data) {
        super.handleResultCode(pctx, resultCode, resultMsg, data);
        // Only code 0 together with a non-empty SecurityInfo field clears the message and fills
        // the result. Code 0 with an empty field leaves the message from base handling and the
        // second element unset.
        if (resultCode == 0) {
            String si = JsonUtil.getString(data, "SecurityInfo");
            if (!TextUtils.isEmpty(si)) {
                resultMsg.first = "";
                SecurityInfo sifo = new SecurityInfo();
                sifo.info = si;
                // This request always reports type 2.
                sifo.type = 2;
                resultMsg.second = sifo;
            }
        }
        return true;
    }
}
