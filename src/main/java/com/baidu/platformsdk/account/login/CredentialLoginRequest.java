/*
 * Logs in with a login type and login data, attaching a checksum and a verify flag, and parses the
 * reply into a type-1 LoginToken. create fills the private fields. The public verifyType can be
 * changed afterwards, because buildExtraParams reads it only when the parameters are built.
 * Response parsing checks AccountID, then AutoLoginSign, and also copies DisplayName into
 * customName, which UserSession.getDisplayName prefers over other names.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.ChecksumUtil;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 凭证登录
 */
public final class CredentialLoginRequest extends BaseLoginRequest {

    private String loginType;
    private String loginData;

    /**
     * Defaults to 0. It chooses the checksum event type and whether a pending checksum may be
     * reused, and is sent unchanged as IsVerify.
     */
    public int verifyType;

    private CredentialLoginRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
        verifyType = 0;
    }

    public static CredentialLoginRequest create(Context context, String loginType, String loginData) {
        CredentialLoginRequest request = new CredentialLoginRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 72;
        request.loginType = loginType;
        request.loginData = loginData;
        return request;
    }

    @Override
    protected final Pair<Boolean, String> parseLoginResponse(UserSession outSession, JSONObject data) {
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
        // Type 1 maps to the Duoku user type in UserSession.toPlatformUser.
        token.type = 1;
        token.uid = uid;
        token.sign = autoLoginSign;
        // customName takes precedence over displayName and userName when the session's name is
        // shown.
        outSession.customName = JsonUtil.getString(data, "DisplayName");
        outSession.accountInfo = token;

        return v;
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
        extraObject.put("loginType", loginType);
        extraObject.put("loginData", loginData);

        String checksum = null;
        // A verifyType of 0 gives event 20021; otherwise the event is 20023 plus verifyType, so
        // verifyType 2 gives 20025.
        int eventType = verifyType == 0 ? 20021 : 20023 + verifyType;
        // 已验证时优先复用已有的校验值
        if (verifyType == 0 || TextUtils.isEmpty(checksum = ChecksumUtil.PendingEvent.checksum)) {
            // When verifyType is 0 the pending checksum is never read, because the short-circuit
            // skips the assignment; a nonzero verifyType computes a fresh value from loginData
            // only if the pending one is empty.
            checksum = ChecksumUtil.compute(context, loginData, eventType);
        }
        extraObject.put("", checksum);

        // Sent as an int, not a string.
        extraObject.put("IsVerify", verifyType);

        return extraObject;
    }
}
