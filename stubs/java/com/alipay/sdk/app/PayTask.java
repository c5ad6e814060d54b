package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment app's SDK (com.alipay.sdk.app.PayTask). There is no payment app on this host: payV2
 * answers unpaid, with resultStatus "6001" (cancelled). Only a test's own call to {@link #setResultStatus} makes it
 * answer otherwise.
 */
public class PayTask {

    private static final String TAG = "PayTask";
    private static String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus the following payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Returns at once; the SDK blocks while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i(TAG, "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "6001".equals(resultStatus) ? "no payment app on this host" : "");
        result.put("result", "");
        return result;
    }
}
