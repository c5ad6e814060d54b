/*
 * Provides a lazily created shared instance that URL-encodes and decodes strings as UTF-8 form
 * data, mapping null or empty input to an empty string.
 */
package fusion.mj.communal.utils.encode;

import android.text.TextUtils;

import fusion.mj.communal.utils.various.FLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncoder {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile UrlEncoder instance = null;
    private String DEFAULT_ENC = "UTF-8";

    private UrlEncoder() {}

    public static UrlEncoder getInstance() {
        if (instance == null) {
            synchronized (UrlEncoder.class) {
                if (instance == null) {
                    instance = new UrlEncoder();
                }
            }
        }
        return instance;
    }

    /**
     * 使用默认编码("UTF-8")进行编码
     *
     * @param str 需要格式化的字符串
     * @return 返回编码后的字符串
     */
    public String encode(String str) {
        if (TextUtils.isEmpty(str)) return "";
        String retString = null;
        try {
            // Form encoding turns a space into '+' and other characters outside letters, digits
            // and . - * _ into %XX UTF-8 bytes, so "a b&" gives "a+b%26".
            retString = URLEncoder.encode(str, DEFAULT_ENC);
        } catch (UnsupportedEncodingException e) {
            FLogger.Ex("fusion_utils", e);
        }
        // Stays null only if the encoding name were unsupported, after the exception is logged.
        return retString;
    }

    /**
     * 使用默认编码("UTF-8")进行解码
     *
     * @param str 需要格式化的字符串
     * @return 返回解码后的字符串
     */
    public String decode(String str) {
        if (TextUtils.isEmpty(str)) return "";
        String retString = null;
        try {
            retString = URLDecoder.decode(str, DEFAULT_ENC);
        } catch (UnsupportedEncodingException e) {
            FLogger.Ex("fusion_utils", e);
        }
        return retString;
    }
}
