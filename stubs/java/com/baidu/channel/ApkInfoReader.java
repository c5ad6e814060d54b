package com.baidu.channel;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Stand-in for the channel-packaging library's reader (com.baidu.channel.ApkInfoReader): the values a packager wrote
 * into the APK, here as key=value lines in the zip comment. null when the file is no zip or carries none (as on this
 * host, where the app runs from no APK).
 */
public class ApkInfoReader {

    public static Map<String, String> readValues(File apk) {
        String comment;
        try (ZipFile zip = new ZipFile(apk)) {
            comment = zip.getComment();
        } catch (IOException e) {
            return null;
        }
        if (comment == null || comment.isEmpty()) {
            return null;
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(comment));
        } catch (IOException e) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
        return values;
    }
}
