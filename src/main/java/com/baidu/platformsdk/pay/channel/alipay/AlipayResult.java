/*
 * Reads the map returned by the Alipay SDK's payV2 into resultStatus, result and memo, and ignores
 * any other key. A null map leaves all three fields null, which AlipayTask depends on for message
 * 5, since that message carries no map.
 */
package com.baidu.platformsdk.pay.channel.alipay;

import android.text.TextUtils;

import java.util.Map;

public final class AlipayResult {
    String resultStatus;
    private String result;
    String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

}
