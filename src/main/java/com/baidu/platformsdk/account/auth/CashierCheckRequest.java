/*
 * Asks the union server whether the logged-in account has passed real-name checks before it enters
 * the cashier, and turns the reply into a RealNameInfo. create fills in the token, the source and
 * the request settings, and the caller may then set money. buildExtraParams sends those three
 * values as AccessToken, From and Money, and handleResultCode reads the reply. On success the
 * current login session from LoginManager also gets its version from the reply's IsRealNameAuth
 * value.
 */
package com.baidu.platformsdk.account.auth;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.UserInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class CashierCheckRequest extends BaseRequest<RealNameInfo> {

    /**
     * Amount sent as Money; it stays 0 unless the caller sets it after create and before the
     * request is built.
     */
    public int money = 0;
    private String accessToken;
    private String source;

    private CashierCheckRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * Uses SdkConfig.unionUrl and the shared ProtocolContext; accessToken and source are stored as
     * given and sent unchanged.
     */
    public static CashierCheckRequest create(Context context, String accessToken, String source) {
        CashierCheckRequest request =
                new CashierCheckRequest(context, SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 55;
        request.accessToken = accessToken;
        request.source = source;
        return request;
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        params.put("From", source);
        params.put("Money", money);
        return params;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode,
                                          Pair<String, RealNameInfo> response, JSONObject json) {
        super.handleResultCode(protocolContext, resultCode, response, json);

        // Any non-zero result code falls through to the final return true, and response stays as
        // the base class left it.
        if (resultCode == 0) {
            // Five string fields are checked in this order. The first empty one puts its key's
            // error text in response.first and returns false, so a reply missing both AuthInfo and
            // IsEnterCashier reports AuthInfo.
            String authFlag = JsonUtil.getString(json, "IsRealNameAuth");
            if (TextUtils.isEmpty(authFlag)) {
                response.first = getErrorText("IsRealNameAuth");
                return false;
            }
            String oauthId = JsonUtil.getString(json, "BaiduOauthID");
            if (TextUtils.isEmpty(oauthId)) {
                response.first = getErrorText("BaiduOauthID");
                return false;
            }
            String authInfo = JsonUtil.getString(json, "AuthInfo");
            if (TextUtils.isEmpty(authInfo)) {
                response.first = getErrorText("AuthInfo");
                return false;
            }
            String realNameAuthUrl = JsonUtil.getString(json, "RealNameAuthUrl");
            if (TextUtils.isEmpty(realNameAuthUrl)) {
                response.first = getErrorText("RealNameAuthUrl");
                return false;
            }

            String isEnterCashier = JsonUtil.getString(json, "IsEnterCashier");
            if (TextUtils.isEmpty(isEnterCashier)) {
                response.first = getErrorText("IsEnterCashier");
                return false;
            }

            RealNameInfo info = new RealNameInfo();
            info.authInfo = authInfo;
            info.baiduOauthId = oauthId;
            info.isRealNameAuth = authFlag;
            // The version comes from local storage, not from the reply.
            info.realNameAuthVer = UserInfoStore.getVersion(context);
            info.realNameAuthUrl = realNameAuthUrl;
            info.isEnterCashier = isEnterCashier;

            // Both cashier flags are optional numbers: a missing key gives 0, and a value such as
            // 1.0 becomes 1 through intValue.
            Number cashier = JsonUtil.getNumber(json, "CashierNeedAuthenticate");
            int cashierFlag = (cashier != null) ? cashier.intValue() : 0;
            Number cashierForce = JsonUtil.getNumber(json, "CashierNeedAuthenticateForce");
            int cashierForceFlag = (cashierForce != null) ? cashierForce.intValue() : 0;

            info.cashierNeedAuthenticate = cashierFlag;
            info.cashierNeedAuthenticateForce = cashierForceFlag;

            UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
            if (user != null) {
                // isRealNameAuth was checked as non-empty above; parseInt turns, for example, "1"
                // into version 1.
                user.version = Integer.parseInt(info.isRealNameAuth);
                if (!TextUtils.isEmpty(info.antiAddictionTime)) {
                    user.expiresAt = Long.parseLong(info.antiAddictionTime);
                }
            }
            // On success the caller gets "ok" and the filled info in the response pair.
            response.first = "ok";
            response.second = info;
            return true;
        }

        return true;
    }
}
