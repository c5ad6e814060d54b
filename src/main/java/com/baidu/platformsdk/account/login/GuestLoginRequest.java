/*
 * Performs a guest login and, on success, stores server-sent switches and the resulting guest
 * account on the device. buildExtraParams marks a first guest login when the "nativeGuest"
 * preference is set and the stored auto-login session is a guest with an account type but no
 * access token. handleResultCode copies sdk_guest_config into the shared SwitchConfig singleton.
 * When guest_login_result carries an AccessToken, it also updates the stored session, clears
 * nativeGuest, restarts keep-alive and saves the session back. The preference flag and the
 * encrypted session link one call to the next.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platform.util.PreferenceStore;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 免登陆时请求
 */
public final class GuestLoginRequest extends BaseRequest<Void> {

    private GuestLoginRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
    }

    public static GuestLoginRequest create(Context context) {
        GuestLoginRequest request = new GuestLoginRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 0;
        return request;
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext pctx) throws JSONException {
        final JSONObject extraObject = new JSONObject();
        PreferenceStore store = PreferenceStore.getInstance(context);
        // When the flag is false the request carries an empty extra-parameter object.
        if (store.getBoolean("nativeGuest")) {
            UserSession session = UserSession.loadAutoLogin(context);
            // All four conditions must hold: a stored session exists, it is a guest, it has no
            // access token yet, and it has an account type. A stored guest that already has a
            // token is sent without the first-login fields.
            if (session != null && session.isGuest
                    && TextUtils.isEmpty(session.accessToken)
                    && !TextUtils.isEmpty(session.accountType)) {
                extraObject.put("isGuestFirstLogin", "true");
                extraObject.put("", session.accountType);
                extraObject.put("userName", session.displayName);
            }
        }

        return extraObject;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext pctx, int resultCode,
            Pair<String, Void> resultMsg, JSONObject data) {
        // All saving happens only for result code 0; any other code just keeps the base handling.
        super.handleResultCode(pctx, resultCode, resultMsg, data);
        if (resultCode == 0) {
            // 请求成功，保存游客帐号信息至客户端
            // save sdk guest config
            {
                // optJSONObject returns null when the key is missing or not an object, so the
                // whole block is skipped and SwitchConfig keeps its earlier values.
                JSONObject config = data.optJSONObject("sdk_guest_config");
                if (config != null) {
                    String showLoginDefault = JsonUtil
                            .getString(config, "show_login_default");
                    String supportGuest = JsonUtil
                            .getString(config, "support_guest");
                    String loginList = JsonUtil
                            .getString(config, "login_list");
                    String registDefault = JsonUtil
                            .getString(config, "regist_default");
                    String upgradeDefault = JsonUtil
                            .getString(config, "upgrade_default");
                    String allowGuestPay = JsonUtil
                            .getString(config, "allow_guest_pay");
                    String dontNeedNotifyCp = JsonUtil.getString(config,
                            "dont_need_notify_cp");
                    String grayMode = JsonUtil.getString(config,
                            "gray_mode");

                    SwitchConfig sc = SwitchConfig.SingletonHolder.INSTANCE;
                    // Only the exact string "1" turns gray mode on; "0", "true" or a missing value
                    // all give false.
                    sc.grayMode = "1".equals(grayMode);
                    // The remaining switches are copied as received, without parsing.
                    sc.showLoginDefault = showLoginDefault;
                    sc.supportGuest = supportGuest;
                    String[] loginListItems = null;
                    if (!TextUtils.isEmpty(loginList)) {
                        loginListItems = loginList.split(",");
                    }
                    sc.loginList = loginList;
                    sc.registDefault = registDefault;
                    sc.upgradeDefault = upgradeDefault;
                    sc.allowGuestPay = allowGuestPay;
                    sc.dontNeedNotifyCp = dontNeedNotifyCp;
                }
            }

            // 保存登录用户信息
            {
                JSONObject result = data.optJSONObject("guest_login_result");
                if (result != null) {
                    String accessToken = JsonUtil.getString(result, "AccessToken");
                    // Without a non-empty AccessToken nothing is saved, and nativeGuest stays set.
                    if (!TextUtils.isEmpty(accessToken)) {
                        // The previously stored session is updated in place rather than replaced.
                        // If nothing is stored or it cannot be decrypted, loadAutoLogin returns
                        // null and this result is dropped.
                        UserSession newSession = UserSession.loadAutoLogin(context);
                        if (newSession != null) {
                            PreferenceStore store = PreferenceStore.getInstance(context);
                            // Clearing the flag stops buildExtraParams from sending first-login
                            // fields on later guest logins.
                            store.putBoolean("nativeGuest", false);
                            // 保存新游客信息至客户端
                            newSession.accessToken = accessToken;
                            String autoLoginSign = JsonUtil.getString(result, "AutoLoginSign");
                            String uid = JsonUtil.getString(result, "AccountID");
                            LoginToken token = new LoginToken();
                            token.type = 0;
                            token.uid = uid;
                            token.sign = autoLoginSign;
                            newSession.accountInfo = token;
                            String hasPhoneNum = JsonUtil.getString(result, "HasPhoneNum");
                            String baiduAccessToken = JsonUtil.getString(result, "Baidu_AccessToken");
                            String baidOauthId = JsonUtil.getString(result, "BaiduOauthID");
                            String ueda = JsonUtil.getString(result, "Ueda");
                            String userName = JsonUtil.getString(result, "UserName");
                            String displayName = JsonUtil.getString(result, "DisplayName");
                            newSession.userName = userName;
                            // long guest names keep their last 8 characters, as in BaseLoginRequest
                            if (displayName != null && displayName.length() > 8) {
                                // For example, "guest_12345678" (14 characters) becomes
                                // "12345678"; names of 8 characters or fewer are kept whole.
                                newSession.displayName = displayName.substring(displayName.length() - 8);
                            } else {
                                newSession.displayName = displayName;
                            }
                            try {
                                // Any nonzero integer means true. A missing or non-numeric value
                                // makes parseInt throw, the exception is caught, and hasPhoneNum
                                // keeps the value loaded from storage.
                                newSession.hasPhoneNum = (0 != Integer.parseInt(hasPhoneNum));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            newSession.baiduAccessToken = baiduAccessToken;
                            newSession.baiduOAuthId = baidOauthId;
                            if (!TextUtils.isEmpty(ueda)) {
                                newSession.uedaId = ueda;
                            }
                            String isGuest = JsonUtil.getString(result, "IsGuest");
                            try {
                                // Same rule as HasPhoneNum: an unparsable IsGuest leaves the
                                // stored guest flag as it was.
                                newSession.isGuest = (0 != Integer.parseInt(isGuest));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // 重新开始保活延时请求
                            ProtocolContext.getInstance().stopKeepAlive(context, newSession);
                            // Runs after every field has been updated, so the restarted keep-alive
                            // receives the session that carries the new access token.
                            ProtocolContext.getInstance().startKeepAlive(context, newSession);
                            // 保存游客登录信息至客户端
                            newSession.saveAutoLogin(context);
                        }
                    }
                }
            }

        }
        // Returns true for every result code.
        return true;
    }
}
