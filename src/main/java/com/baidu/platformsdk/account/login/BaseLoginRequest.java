/*
 * Shared reply handling for login requests. It checks the common fields of a successful login
 * reply and builds a UserSession from them. It then lets the subclass add its own account fields
 * through parseLoginResponse, and finally restarts keep-alive, stores the user and saves
 * auto-login data. Subclasses supply the request parameters and can react to error codes through
 * handleErrorCode. Any missing or non-numeric required field ends the handling with an error text
 * in response.first, and no session is saved.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 登录类请求，包括自动登录（访客登录和Token登录）。
 * 登录请求判断重点在于成功返回后必须有UserId和AutoLoginSign字段
 *
 */
class BaseLoginRequest extends BaseRequest<Object> {

    /**
     * Always true here, so every successful login restarts keep-alive for the new session and is
     * stored.
     */
    private boolean saveOnLogin = true;

    protected BaseLoginRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * Hook for subclasses. handleResultCode reads parser.first, so a subclass has to override this
     * and return a non-null pair: true to accept, or false with the error text as the second
     * value.
     */
    protected Pair<Boolean, String> parseLoginResponse(UserSession userSession, JSONObject json) {
        return null;
    }

    @Override
    public String resolvePath() {
        // A non-empty unionUrl takes priority over the base path.
        if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
            return SdkConfig.unionUrl;
        }
        return super.resolvePath();
    }

    /**
     * Hook for non-zero result codes; handleResultCode ignores its return value.
     */
    protected boolean handleErrorCode(ProtocolContext protocolContext, int resultCode) {
        return true;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode,
                                          Pair<String, Object> response, JSONObject json) {
        super.handleResultCode(protocolContext, resultCode, response, json);

        // For this code the handler returns true with the message in response.first and the raw
        // reply JSON in response.second, instead of a session.
        if (resultCode == 80031) {
            response.first = "安全验证不通过";
            response.second = json;
            return true;
        }

        // Other non-zero codes go to the subclass hook, and the response stays as the base class
        // left it.
        if (resultCode != 0) {
            handleErrorCode(protocolContext, resultCode);
            return true;
        }

        String userId = JsonUtil.getString(json, "Uid");
        if (TextUtils.isEmpty(userId)) {
            response.first = getErrorText("Uid");
            return false;
        }

        String value = JsonUtil.getString(json, "UserName");
        String displayName = JsonUtil.getString(json, "DisplayName");
        Boolean isNewRegiste = JsonUtil.getBoolean(json, "rigister");

        String hasPhoneNum = JsonUtil.getString(json, "HasPhoneNum");
        if (TextUtils.isEmpty(hasPhoneNum)) {
            response.first = getErrorText("HasPhoneNum");
            return false;
        }

        String accessToken = JsonUtil.getString(json, "AccessToken");
        if (TextUtils.isEmpty(accessToken)) {
            response.first = getErrorText("AccessToken");
            return false;
        }

        String baiduAccessToken = JsonUtil.getString(json, "Baidu_AccessToken");

        String baiduOAuthId = JsonUtil.getString(json, "BaiduOauthID");

        String uedaId = JsonUtil.getString(json, "Ueda");

        UserSession userSession = new UserSession();
        userSession.accountType = userId;
        userSession.userName = value;
        userSession.displayName = displayName;
        try {
            // Any non-zero integer means true, so "2" gives true and "0" gives false; a non-number
            // fails with the checksum error text.
            userSession.hasPhoneNum = Integer.parseInt(hasPhoneNum) != 0;
        } catch (NumberFormatException e) {
            response.first = getChecksumErrorText("HasPhoneNum");
            return false;
        }
        userSession.accessToken = accessToken;
        userSession.baiduAccessToken = baiduAccessToken;
        userSession.baiduOAuthId = baiduOAuthId;
        if (!TextUtils.isEmpty(uedaId)) {
            userSession.uedaId = uedaId;
        }
        value = JsonUtil.getString(json, "IsGuest");
        if (TextUtils.isEmpty(value)) {
            response.first = getErrorText("IsGuest");
            return false;
        }
        try {
            userSession.isGuest = Integer.parseInt(value) != 0;
        } catch (NumberFormatException e) {
            response.first = getChecksumErrorText("IsGuest");
            return false;
        }

        // The rigister key is optional; when it is absent, pendingSync keeps its default.
        if (isNewRegiste != null) {
            userSession.pendingSync = isNewRegiste;
        }

        value = JsonUtil.getString(json, "IsGuestForbid");
        // The literal string "null" is treated like an empty value, so null is stored in the
        // static field.
        VisitorBindActivity.isGuestForbid = (TextUtils.isEmpty(value) || value.equals("null")) ? null : value;

        // Long guest names are cut to their last 8 characters for both userName and displayName,
        // so "guest1234567" becomes "t1234567".
        if (userSession.isGuest && !TextUtils.isEmpty(displayName)) {
            int i = displayName.length();
            if (i > 8) {
                userSession.userName = userSession.displayName = displayName.substring(displayName.length() - 8);
            }
        }

        // This call must come before the account-type check below, because the subclass is what
        // sets userSession.accountInfo.
        Pair<Boolean, String> parser =
                parseLoginResponse(userSession, json);
        if (!parser.first) {
            response.first = parser.second;
            return false;
        }

        // 判断是否有本地账号
        if (userSession.accountInfo.type == 2) {
            // Only accounts of type 2 require HasEmail_91; it is parsed like HasPhoneNum, into
            // localFlag.
            String hasEmail91 = JsonUtil.getString(json, "HasEmail_91");
            if (TextUtils.isEmpty(hasEmail91)) {
                response.first = getErrorText("HasEmail_91");
                return false;
            }
            try {
                userSession.localFlag = Integer.parseInt(hasEmail91) != 0;
            } catch (NumberFormatException e) {
                response.first = getChecksumErrorText("HasEmail_91");
                return false;
            }
        }
        if (saveOnLogin) {
            // Keep-alive is stopped and then started again with this session before the user is
            // stored.
            protocolContext.stopKeepAlive(context, userSession);
            protocolContext.startKeepAlive(context, userSession);
            // the account is stored for the auto login of the next start
            protocolContext.saveLoginUser(context, userSession);
        }
        // 保存登录帐号
        userSession.saveAutoLogin(context);

        // Only a login that passed every check and was saved reaches this point.
        response.first = "ok";
        response.second = userSession;
        return true;
    }
}
