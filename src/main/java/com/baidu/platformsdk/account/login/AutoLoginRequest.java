/*
 * Requests an automatic login and turns the response into a LoginToken on the caller's
 * UserSession. BaseLoginRequest.parseLoginResponse runs first, then this override checks AccountID
 * and AutoLoginSign in that order. Unlike the other requests here, it uses encryption type 0 and
 * keeps the base path resolution.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 自动登录请求
 */
public final class AutoLoginRequest extends BaseLoginRequest {

    private AutoLoginRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
    }

    public static AutoLoginRequest create(Context context) {
        AutoLoginRequest request = new AutoLoginRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(0);
        request.action = 61;
        return request;
    }

    @Override
    protected final Pair<Boolean, String> parseLoginResponse(UserSession outSession, JSONObject data) {
        // The first missing field decides the error, and outSession.accountInfo is assigned only
        // when both fields are present. For example, AccountID "123" with an empty AutoLoginSign
        // returns (FALSE, getErrorText("AutoLoginSign")) and leaves the session's token unchanged.
        super.parseLoginResponse(outSession, data);
        Pair<Boolean, String> v = new Pair<Boolean, String>(Boolean.TRUE, null);

        String uid = JsonUtil.getString(data, "AccountID");
        if (TextUtils.isEmpty(uid)) {
            v.first = Boolean.FALSE;
            v.second = getErrorText("AccountID");
            return v;
        }

        String autoLoginSign = JsonUtil.getString(data, "AutoLoginSign");
        if (TextUtils.isEmpty(autoLoginSign)) {
            v.first = Boolean.FALSE;
            v.second = getErrorText("AutoLoginSign");
            return v;
        }

        LoginToken token = new LoginToken();
        // Type 0 is what UserSession.toPlatformUser maps to the Baidu user type.
        token.type = 0;
        token.uid = uid;
        token.sign = autoLoginSign;
        outSession.accountInfo = token;

        return v;
    }
}
