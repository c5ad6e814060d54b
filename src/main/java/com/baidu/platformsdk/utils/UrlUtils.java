package com.baidu.platformsdk.utils;

/**
 * Pay page addresses: trimmed, and given http:// when they come without a scheme.
 */
public final class UrlUtils {

    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        // "://" anywhere counts as a scheme. Text that is empty after trimming stays "".
        if (url.length() > 0 && !url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }
}
