/*
 * Builds the configuration request, action 23 with encrypt type 0, sent to SdkConfig.unionUrl or
 * the superclass's path when that is empty. After the superclass has handled the result, a code of
 * 0 also requires six keys to be non-empty in the raw JSON; otherwise the call fails with a
 * checksum error naming the missing key.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class GetConfigRequest extends BaseRequest<ResponseData> {

    private GetConfigRequest(Context context, String unionUrl, ProtocolContext protocolContext) {
        super(context, unionUrl, protocolContext);
    }

    public static GetConfigRequest create(Context context) {
        GetConfigRequest getConfigRequest = new GetConfigRequest(context, SdkConfig.unionUrl, ProtocolContext
                .getInstance());
        getConfigRequest.setEncryptType(0);
        getConfigRequest.action = 23;
        return getConfigRequest;
    }

    @Override
    protected final String resolvePath() {
        if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
            return SdkConfig.unionUrl;
        }
        return super.resolvePath();
    }

    @Override
    protected final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String,
            ResponseData> r, JSONObject originalJson) {
        super.handleResultCode(protocolContext, resultCode, r, originalJson);
        if (resultCode == 0) {
            String[] checkKeys = new String[]{"GetPassword_UserBaidu",
                    "GetPassword_UserDuoku",
                    "GetPassword_User91",
                    "GetPassword_Pay91",
                    "AnnounceTimeInterval",
                    "BaiduPassportReigster_Url"};

            List<String> missedKeys = new ArrayList<String>(checkKeys.length);

            // The loop stops at the first empty key, so the list holds at most one entry; with
            // AnnounceTimeInterval empty, BaiduPassportReigster_Url is never checked.
            for (String checkKey : checkKeys) {
                String testValue = JsonUtil.getString(originalJson, checkKey);
                if (TextUtils.isEmpty(testValue)) {
                    missedKeys.add(checkKey);
                    break;
                }
            }

            if (missedKeys.isEmpty()) {
                ResponseData responseData = new ResponseData(originalJson);
                // The whole reply JSON, not a subset, becomes the response data.
                r.second = responseData;
            } else {
                r.first = getChecksumErrorText(missedKeys.get(0));
                return false;
            }
        }
        // Non-zero result codes skip the key checks and return true with r as the superclass left
        // it.
        return true;
    }
}
