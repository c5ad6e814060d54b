package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platform.util.HashUtil;

/**
 * The checksum a login request carries for its login data: MD5 of the event type, the data and
 * the device id.
 */
public final class ChecksumUtil {

    /** A checksum kept from a verification still pending, reused by the next login. */
    public static final class PendingEvent {
        public static String checksum;
    }

    public static String compute(Context context, String data, int eventType) {
        // Null data hashes as empty text, e.g. type 3 and data "abc" hash "3|abc|" followed by the
        // device id.
        String text = eventType + "|" + (data == null ? "" : data) + "|" + DisplayUtils.getCuid(context);
        return HashUtil.md5Hex(text.getBytes());
    }
}
