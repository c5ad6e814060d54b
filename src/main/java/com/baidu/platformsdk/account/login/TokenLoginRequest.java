/*
 * Logs in again with a saved LoginToken and an optional user name. The parameters come from the
 * token, and the base class checks the common reply fields. parseLoginResponse then adds a new
 * token, BDUSS, online time, real-name version and anti-addiction time to the session. For account
 * type 0 it rejects the login when the token-check switch is on, no BDUSS was found and no phone
 * is bound. Result code 36005 passes the saved token to ProtocolContext.startPlatform.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.Passport;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenLoginRequest extends BaseLoginRequest {

    private String userName;
    private LoginToken account;

    private TokenLoginRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static TokenLoginRequest create(Context context, String userName, LoginToken accountInfo) {
        TokenLoginRequest request =
                new TokenLoginRequest(context, SdkConfig.unionUrl,
                        ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 46;
        // An empty name leaves userName null, and JSONObject.put with a null value leaves UserName
        // out of the parameters.
        if (!TextUtils.isEmpty(userName)) {
            request.userName = userName;
        }
        request.account = accountInfo;
        return request;
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccountIDType", String.valueOf(account.type));
        params.put("AccountIDValue", account.uid);
        params.put("AutoLoginSign", account.sign);
        params.put("UserName", userName);
        return params;
    }

    @Override
    protected Pair<Boolean, String> parseLoginResponse(UserSession userSession, JSONObject json) {
        super.parseLoginResponse(userSession, json);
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
        LoginToken userAccount;
        userAccount = new LoginToken();
        userAccount.type = account.type;
        // The new token keeps the old type and takes uid and sign from the reply.
        userAccount.uid = userId;
        userAccount.sign = autoLoginSign;
        userSession.customName = this.userName;
        userSession.accountInfo = userAccount;

        Passport passport = super.protocolContext.getPlatformInfo(context, userAccount);
        if (passport != null) {
            userSession.baiduBduss = passport.bsToken;
        }
        // OnlineTime and AntiAddictionTime are optional numbers; when they are missing, the
        // session keeps its current createdAt and expiresAt.
        Number result_number = JsonUtil.getNumber(json, "OnlineTime");
        if (result_number != null) {
            userSession.createdAt = result_number.longValue();
        }
        // The userId variable is reused for the IsRealNameAuth string; a non-numeric value is
        // logged, and version stays as it was.
        userId = JsonUtil.getString(json, "IsRealNameAuth");
        if (!TextUtils.isEmpty(userId)) {
            try {
                userSession.version = Integer.parseInt(userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        result_number = JsonUtil.getNumber(json, "AntiAddictionTime");
        if (result_number != null) {
            userSession.expiresAt = result_number.longValue();
        }

        // token检测
        if (userSession.accountInfo.type == 0) {
            // 开关打开且无BDUSS、未绑定手机时，需重新登录百度账号
            boolean needLogin = SwitchConfig.SingletonHolder.INSTANCE.checkBaiduToken
                    && TextUtils.isEmpty(userSession.baiduBduss) && !userSession.hasPhoneNum;
            // The base class set hasPhoneNum before this hook runs. On failure the account's
            // record time is updated with server time. The false result makes the base class
            // return the token-invalid text without restarting keep-alive or saving the user.
            if (needLogin) {
                LoginManager.InstanceHolder.instance.updateRecordTime(this.context, userSession.accountInfo,
                        ServerTime.getServerTime());
                result.first = false;
                String errorText = ResourceLookup.getString(this.context, "bdp_error_token_invalid");
                result.second = errorText;
                return result;
            }
        }

        return result;
    }

    @Override
    protected boolean handleErrorCode(ProtocolContext protocolContext, int resultCode) {
        if (resultCode == 36005) {
            protocolContext.startPlatform(context, account);
        }
        return true;
    }
}
