/*
 * Logs a guest back in with a saved LoginToken. create stores the token, and buildExtraParams
 * sends its type, uid and sign. The base class handles the reply and calls parseLoginResponse
 * here, which replaces the session's account with a new token built from the reply. Result code
 * 36005 hands the same token to ProtocolContext.startPlatform.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.Passport;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class GuestAutoLoginRequest extends BaseLoginRequest {

    private String displayName;
    private LoginToken token;

    private GuestAutoLoginRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static GuestAutoLoginRequest create(Context context, LoginToken accountInfo) {
        GuestAutoLoginRequest request =
                new GuestAutoLoginRequest(context, SdkConfig.unionUrl,
                        ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 62;
        // displayName stays null, so parseLoginResponse sets customName to null.
        request.displayName = null;
        request.token = accountInfo;
        return request;
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        JSONObject params = new JSONObject();
        // The type goes out as a string; for example, type 2 is sent as "2".
        params.put("AccountIDType", String.valueOf(token.type));
        params.put("AccountIDValue", token.uid);
        params.put("guestAutoLoginSign", token.sign);
        return params;
    }

    @Override
    protected Pair<Boolean, String> parseLoginResponse(UserSession userSession, JSONObject json) {
        super.parseLoginResponse(userSession, json);

        // Starts as success; each missing field below turns it into a failure that carries that
        // key's error text.
        Pair<Boolean, String> result = new Pair<Boolean, String>(true, null);
        String userId = JsonUtil.getString(json, "AccountID");
        if (TextUtils.isEmpty(userId)) {
            result.first = false;
            result.second = getErrorText("AccountID");
            return result;
        }
        String autoLoginSign = JsonUtil.getString(json, "AutoLoginSign");
        if (TextUtils.isEmpty(autoLoginSign)) {
            result.first = false;
            result.second = getErrorText("AutoLoginSign");
            return result;
        }
        // The new token keeps the old account type but takes uid and sign from the reply, so the
        // server's AutoLoginSign replaces the saved sign.
        LoginToken userAccount = new LoginToken();
        userAccount.type = token.type;
        userAccount.uid = userId;
        userAccount.sign = autoLoginSign;
        userSession.customName = this.displayName;
        userSession.accountInfo = userAccount;

        // When platform info is found for the new token, its bsToken becomes the session's
        // baiduBduss; otherwise baiduBduss is left unchanged.
        Passport passport = protocolContext.getPlatformInfo(this.context, userAccount);
        if (passport != null) {
            userSession.baiduBduss = passport.bsToken;
        }

        return result;
    }

    @Override
    protected boolean handleErrorCode(ProtocolContext protocolContext, int resultCode) {
        if (resultCode == 36005) {
            protocolContext.startPlatform(context, token);
        }
        return true;
    }
}
