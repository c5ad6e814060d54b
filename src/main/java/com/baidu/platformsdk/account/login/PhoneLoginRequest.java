/*
 * Logs in with a mobile number and verification code, optionally carrying an existing access
 * token, and attaches a checksum of the number plus a verify flag. The reply is parsed like the
 * other login requests into a type-1 LoginToken. The entered number becomes the session's
 * customName.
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
 *
 * SDK客户端使用手机号码登录协议
 */
public final class PhoneLoginRequest extends BaseLoginRequest {

    private String mobileNo;

    private String code;

    private String accessToken;

    /**
     * Public and 0 by default. A caller may set it after create and before the parameters are
     * built; it is sent unchanged as IsVerify.
     */
    public int verifyFlag;

    private PhoneLoginRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
        verifyFlag = 0;
    }

    public static PhoneLoginRequest create(Context context, String mobileNo, String code,
            String accessToken) {
        PhoneLoginRequest request = new PhoneLoginRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 73;

        request.mobileNo = mobileNo;
        request.code = code;
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected final Pair<Boolean, String> parseLoginResponse(UserSession outSession, JSONObject data) {
        // AccountID is checked before AutoLoginSign; the first one missing returns FALSE with its
        // error text and leaves the session's token untouched.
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
        token.type = 1;
        token.uid = uid;
        token.sign = autoLoginSign;
        // getDisplayName prefers customName, so the number is shown as the user's name, masked
        // when StringUtils.shouldMask says so.
        outSession.customName = mobileNo;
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
        extraObject.put("mobileNo", mobileNo);
        extraObject.put("code", code);
        // The AccessToken key is added only when a token was given; null gives a request without
        // it.
        if (accessToken != null) {
            extraObject.put("AccessToken", accessToken);
        }
        // Always computed from mobileNo with event 3. Unlike CredentialLoginRequest, there is no
        // reuse of a pending checksum and verifyFlag plays no part.
        final String checksum = ChecksumUtil.compute(context, mobileNo, 3);
        extraObject.put("", checksum);
        extraObject.put("IsVerify", verifyFlag);
        return extraObject;
    }
}
