package com.baidu.platformsdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * JSON field readers: an absent key gives null (callers test for null or empty).
 * Also reached as JSONUtil.
 */
public final class JsonUtil {

    public static String getString(JSONObject json, String key) {
        // An explicit JSON null is treated like a missing key, so it never comes back as text.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        // A value that is not a string comes back as its text, e.g. 5 gives "5".
        return json.optString(key);
    }

    public static String getStringValue(JSONObject json, String key) {
        return getString(json, key);
    }

    public static String optString(JSONObject json, String key) {
        return getString(json, key);
    }

    /** A number, or a string that parses as one; null otherwise. */
    public static Number getNumber(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            String text = String.valueOf(value).trim();
            // A dot or an exponent picks Double, otherwise Long. For example, " 12 " gives 12L and
            // "1e3" gives 1000.0. Text such as "abc", or an integer beyond the long range, gives
            // null.
            if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
                return Double.valueOf(text);
            }
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Number optNumber(JSONObject json, String key) {
        return getNumber(json, key);
    }

    /** A boolean, or the strings "true"/"false"; null otherwise. */
    public static Boolean getBoolean(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Case is ignored, so "TRUE" counts. Other values, including 1 and 0, give null.
        String text = String.valueOf(value);
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        return null;
    }

    public static Boolean optBoolean(JSONObject json, String key) {
        return getBoolean(json, key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        // A missing key and a value that is not an array both give null.
        return json.optJSONArray(key);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return getJSONArray(json, key);
    }

    /** The object in the text, or null when the text is empty or not a JSON object. */
    public static JSONObject parse(String text) {
        // Empty text returns null without trying to parse it.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Malformed text, or text holding an array, gives null.
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parseJson(String text) {
        return parse(text);
    }

    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            return new String(data);
        }
    }
}
