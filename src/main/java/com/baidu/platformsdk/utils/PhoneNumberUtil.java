package com.baidu.platformsdk.utils;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits starting with 1.
 */
public final class PhoneNumberUtil {

    /**
     * Anchored and digits only, so "+8613812341234" or "138 1234 1234" fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValid(String phone) {
        return isValidPhoneNumber(phone);
    }
}
