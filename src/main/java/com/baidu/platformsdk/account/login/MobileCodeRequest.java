/*
 * Asks the server to send a verification code to a mobile number, identified by an access token.
 * The factory stores the token, number and option. buildExtraParams turns them into JSON, and
 * handleResultCode clears the message on success.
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
 * SDK客户端发送手机验证码请求
 */
public final class MobileCodeRequest extends BaseRequest<Void> {

    private String accessToken;
    private String mobileNo;
    // null 时发送 "0"
    private String option = null;

    private String securityCode;

    private MobileCodeRequest(Context context, String path, ProtocolContext pctx) {
        super(context, path, pctx);
    }

    /**
     * option may be null to get the default behaviour described on the field.
     */
    public static MobileCodeRequest create(Context context, String accessToken, String mobileNo,
            String option) {
        MobileCodeRequest request = new MobileCodeRequest(context,
                SdkConfig.unionUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 66;
        request.accessToken = accessToken;
        request.mobileNo = mobileNo;
        request.option = option;
        request.securityCode = null;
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
        extraObject.put("mobileNo", mobileNo);
        if (option == null) {
            extraObject.put("option", "0");
        } else {
            // A non-null option is sent as given, together with a SecurityCode entry.
            extraObject.put("option", option);
            extraObject.put("SecurityCode", securityCode);
        }
        extraObject.put("mobileNo", mobileNo);
        return extraObject;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext pctx, int resultCode,
            Pair<String, Void> resultMsg, JSONObject data) {
        super.handleResultCode(pctx, resultCode, resultMsg, data);
        // Result code 0 empties the message text; true is returned for every code.
        if (resultCode == 0) {
            resultMsg.first = "";
        }
        return true;
    }
}
