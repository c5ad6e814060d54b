package com.baidu.platformsdk.utils;

/**
 * Masking of phone numbers shown on screen: 13812341234 becomes 138****1234.
 */
public final class StringUtils {

    /** True for an 11-digit phone number. */
    public static boolean shouldMask(String text) {
        return PhoneNumberUtil.isValidPhoneNumber(text);
    }

    public static boolean needsMask(String text) {
        return shouldMask(text);
    }

    public static boolean isMaskable(String text) {
        return shouldMask(text);
    }

    /**
     * Does not check shouldMask: any text of 8 or more characters keeps its first 3 and last 4,
     * e.g. "12345678" gives "123****5678".
     */
    public static String mask(String text) {
        if (text == null || text.length() < 8) {
            return text;
        }
        return text.substring(0, 3) + "****" + text.substring(text.length() - 4);
    }
}
