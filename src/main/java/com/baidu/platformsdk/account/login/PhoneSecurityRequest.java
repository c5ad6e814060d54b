/*
 * Requests binding, or changing the binding of, a phone number for the account named by an access
 * token. The three public factories differ only in the security type and code they pass to the
 * private newRequest: none, type "1" or type "2". buildExtraParams turns these into PhoneNo,
 * SecurityType and SecurityCode, and handleResultCode clears the message on success.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * SDK客户端发送绑定或者修改绑定手机请求协议
 */
public final class PhoneSecurityRequest extends BaseRequest<Void> {

    private String accessToken;
    private String phoneNo;

    // securityType 为 null 时发送 "0"，否则与 securityCode 一起发送
    private String securityType = null;
    private String securityCode;

    private PhoneSecurityRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
    }

    /**
     * 不带安全类型的请求
     *
     * @param context     the context
     * @param accessToken the access token
     * @param phone       the phone
     * @return the phone security request
     */
    public static PhoneSecurityRequest newPhoneRequest(Context context, String accessToken, String phone) {
        // Passes null for both type and code, so no SecurityCode entry is built.
        return newRequest(context, accessToken, phone, null, null);
    }

    /**
     * 安全类型为 "1" 的请求
     *
     * @param context     环境信息
     * @param accessToken 访问令牌
     * @param phoneNo     手机号码
     * @param code        确认码
     * @return 返回手机安全请求
     */
    public static PhoneSecurityRequest newPhoneRequestWithType(Context context, String accessToken,
            String phoneNo, String code) {
        return newRequest(context, accessToken, phoneNo, "1", code);
    }

    /**
     * 安全类型为 "2" 的请求
     *
     * @param context     环境信息
     * @param accessToken 访问令牌
     * @param phoneNo     手机号码
     * @param code        确认码
     * @return 返回手机安全请求
     */
    public static PhoneSecurityRequest newPhoneRequestBySecurity(Context context, String accessToken,
            String phoneNo, String code) {
        return newRequest(context, accessToken, phoneNo, "2", code);
    }

    /**
     * Shared builder: every variant gets the same encryption type and action, so the server can
     * tell them apart only by SecurityType. Phone number and code are stored without checks.
     */
    private static PhoneSecurityRequest newRequest(Context context, String accessToken,
            String phoneNo,
            String option, String code) {
        PhoneSecurityRequest request = new PhoneSecurityRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 10;
        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.securityType = option;
        request.securityCode = code;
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
        extraObject.put("PhoneNo", phoneNo);
        if (securityType == null) {
            extraObject.put("SecurityType", "0");
        } else {
            extraObject.put("SecurityType", securityType);
            extraObject.put("SecurityCode", securityCode);
        }
        return extraObject;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext pctx, int resultCode,
            Pair<String, Void> resultMsg, JSONObject data) {
        // Result code 0 empties the message text; true is returned for every code.
        super.handleResultCode(pctx, resultCode, resultMsg, data);
        if (resultCode == 0) {
            resultMsg.first = "";
        }
        return true;
    }
}
