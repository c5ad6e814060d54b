/*
 * Holds one real-name check result and converts it to and from a JSON string. fromJson and toJson
 * use the same seven keys. The two cashier flags are not part of the JSON, so a round trip through
 * it resets them to 0.
 */
package com.baidu.platformsdk.account.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RealNameInfo {

    public String baiduOauthId;
    public String isRealNameAuth;
    public String isEnterCashier;
    public String authInfo;
    public String realNameAuthUrl;
    public int realNameAuthVer;
    public String antiAddictionTime;

    public int cashierNeedAuthenticate = 0;
    public int cashierNeedAuthenticateForce = 0;

    /**
     * Returns null for an empty string or unparsable JSON. It also returns null when BaiduOauthID
     * is absent, because getString throws and the catch ends the parse. Every other key is
     * optional and defaults to "" or 0.
     */
    public static RealNameInfo fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            RealNameInfo realNameInfo = new RealNameInfo();
            realNameInfo.baiduOauthId = json.getString("BaiduOauthID");
            // optInt gives 0 when this key is missing.
            realNameInfo.realNameAuthVer = json.optInt("realNameAuthVer");
            realNameInfo.isRealNameAuth = json.optString("IsRealNameAuth");
            realNameInfo.isEnterCashier = json.optString("IsEnterCashier");
            realNameInfo.realNameAuthUrl = json.optString("RealNameAuthUrl");
            realNameInfo.authInfo = json.optString("AuthInfo");
            realNameInfo.antiAddictionTime = json.optString("AntiAddictionTime");
            return realNameInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final String toJson() {
        // With no real-name flag set, null is returned instead of a JSON string.
        if (TextUtils.isEmpty(isRealNameAuth)) {
            return null;
        }

        JSONObject obj = new JSONObject();

        try {
            obj.put("BaiduOauthID", baiduOauthId);
            obj.put("realNameAuthVer", realNameAuthVer);
            obj.put("IsRealNameAuth", isRealNameAuth);
            obj.put("IsEnterCashier", isEnterCashier);
            obj.put("RealNameAuthUrl", realNameAuthUrl);
            obj.put("AuthInfo", authInfo);
            obj.put("AntiAddictionTime", antiAddictionTime);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return obj.toString();
    }
}
