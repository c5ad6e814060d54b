/*
 * Sends a phone number and its verification code for the logged-in account and updates that
 * session on success. The three factories differ in security type: none (sent as "0"), "1" with a
 * security code, or "2" with a security code plus the expected old phone number. After a success
 * the session is marked as having a phone. If the old phone matched the user name, the name is
 * replaced by the new number and the session is submitted through UserTasks.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.task.UserTasks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 *
 */
public final class PhoneCodeRequest extends BaseRequest<Void> {

    /**
     * Null means the plain factory was used; buildExtraParams then sends "0" and no SecurityCode.
     */
    private String securityType = null;
    private String accessToken;
    private String phoneNo;
    private String phoneCode;
    private String securityCode;
    /**
     * Old phone number, possibly with masked digits, compared with the user name after success;
     * only createWithTypeAndCode sets it.
     */
    private String expectedPhone;

    private PhoneCodeRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static PhoneCodeRequest create(Context context, String accessToken,
                                          String phoneno, String phonecode) {
        return build(context, accessToken, phoneno, phonecode, null, null);
    }

    public static PhoneCodeRequest createWithType(Context context, String accessToken,
                                                  String phoneno, String phonecode, String securitycode) {
        return build(context, accessToken, phoneno, phonecode, "1", securitycode);
    }

    public static PhoneCodeRequest createWithTypeAndCode(Context context, String accessToken,
                                                         String phoneNo, String phonecode, String expectedPhone, String securitycode) {
        PhoneCodeRequest request = build(context, accessToken, phoneNo, phonecode, "2", securitycode);
        request.expectedPhone = expectedPhone;
        return request;
    }

    private static PhoneCodeRequest build(Context context, String accessToken,
                                          String phoneno, String phonecode, String securitytype, String securitycode) {
        PhoneCodeRequest request =
                new PhoneCodeRequest(context, SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 11;
        request.accessToken = accessToken;
        request.phoneNo = phoneno;
        request.phoneCode = phonecode;
        request.securityType = securitytype;
        request.securityCode = securitycode;
        return request;
    }

    @Override
    public String resolvePath() {
        // A non-empty unionUrl takes priority over the base path.
        if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
            return SdkConfig.unionUrl;
        }
        return super.resolvePath();
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        params.put("PhoneNo", phoneNo);
        params.put("PhoneCode", phoneCode);
        if (securityType == null) {
            params.put("SecurityType", "0");
        } else {
            params.put("SecurityType", securityType);
            params.put("SecurityCode", securityCode);
        }
        return params;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode,
                                          Pair<String, Void> response, JSONObject json) {
        super.handleResultCode(protocolContext, resultCode, response, json);

        // Other result codes return true without touching the session or the response.
        if (resultCode == 0) {
            UserSession userSession = LoginManager.InstanceHolder.instance.getLoginUser();
            if (userSession != null) {
                userSession.hasPhoneNum = true;
                String name = userSession.userName;

                // The name is updated only when four conditions hold: expectedPhone is set, the
                // user name is non-empty, both have the same length, and every character outside
                // the masked span matches.
                boolean needUpdate = !TextUtils.isEmpty(this.expectedPhone);

                if (needUpdate && !TextUtils.isEmpty(name)) {
                    needUpdate = expectedPhone.length() == name.length();
                    if (needUpdate) {
                        // Each non-digit becomes 'a', and f to l marks the span from the first to
                        // the last masked character, which the comparison skips. For expectedPhone
                        // "138****5678" and name "13812345678", s is "138aaaa5678", f is 3 and l
                        // is 6, and indexes 0-2 and 7-10 all match.
                        String s = expectedPhone.replaceAll("[^0-9]", "a");
                        int f = s.indexOf("a");
                        // With no non-digit, f and l are both -1, so no index is skipped and the
                        // whole number must equal the name.
                        int l = s.lastIndexOf("a");
                        boolean matchResult = true;
                        for (int i = 0; i < s.length(); i++) {
                            if (i >= f && i <= l) {
                                continue;
                            }
                            char cs = s.charAt(i);
                            char c = name.charAt(i);
                            if (c != cs) {
                                matchResult = false;
                                break;
                            }
                        }
                        needUpdate = matchResult;
                    }
                } else {
                    needUpdate = false;
                }
                if (needUpdate) {
                    // the old phone was the name, so the new phone becomes it
                    userSession.userName = this.phoneNo;
                    userSession.customName = this.phoneNo;
                    // Submits the session with its new name.
                    UserTasks.submitAction(context, userSession);
                }
            }
            response.first = "ok";
        }

        return true;
    }
}
