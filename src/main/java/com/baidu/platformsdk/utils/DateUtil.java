package com.baidu.platformsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting with patterns; a text that does not parse gives null.
 */
public final class DateUtil {

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Only the start of the text must match, so trailing text after a valid date is
            // ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }
}
