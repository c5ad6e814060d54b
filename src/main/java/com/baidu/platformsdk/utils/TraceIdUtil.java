package com.baidu.platformsdk.utils;

import android.content.Context;

import java.util.UUID;

/**
 * A fresh id for each request ("traceId" header): the device id and a random part.
 */
public final class TraceIdUtil {

    public static String getTraceId(Context context) {
        // The random part is the UUID's 32 hex digits with the dashes dropped.
        return DisplayUtils.getCuid(context) + "-" + UUID.randomUUID().toString().replace("-", "");
    }
}
