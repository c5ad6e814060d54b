/*
 * Finds the app's distribution channel id and caches it in the private file bdp_channel.
 * loadChannel reads the cached id, then the ChannelId tag of META-INF/BDChannelID.xml inside the
 * installed APK, and keeps and saves the APK's id when present or "60000" otherwise. getChannel
 * returns that id, or "60000" before loadChannel has run. getApkValue separately reads the APK's
 * other key/value data through ApkInfoReader.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.channel.ApkInfoReader;
import com.baidu.channel.ChannelInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ChannelIdReader {

  /**
   * Null until loadChannel runs; afterwards it always holds a non-empty id, because every branch
   * there ends with the APK's id or the default.
   */
  private String channel;

  // Reads a value stored in the installed APK, other than the channel itself
  public static String getApkValue(Context context, String key) {
    String apkPath = getApkPath(context);
    if (TextUtils.isEmpty(apkPath)) {
      return null;
    }
    Map<String, String> values = ApkInfoReader.readValues(new File(apkPath));
    ChannelInfo channelInfo;
    if (values == null) {
      channelInfo = null;
    } else {
      String channelId = values.get("channel");
      // The channel entry is taken out before the remaining map becomes ChannelInfo's extras.
      values.remove("channel");
      channelInfo = new ChannelInfo(channelId, values);
    }
    if (channelInfo == null) {
      return null;
    }
    return channelInfo.extras.get(key);
  }

  public final String getChannel() {
    String channelId = this.channel;
    return TextUtils.isEmpty(channelId) ? "60000" : channelId;
  }

  private static String readChannelStream(InputStream inputStream) {
    String channelId = "";
    try {
      // Only one read of at most 256 bytes is made, so a longer file is cut off; an empty file
      // makes read return -1, the String constructor then throws, and the catch leaves the result
      // empty.
      byte[] data = new byte[256];
      int bytesRead = inputStream.read(data);
      channelId = new String(data, 0, bytesRead, "utf-8");
      channelId = channelId.trim();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return channelId;
  }

  private static String readChannelFile(Context context) {
    try {
      // On first run the file does not exist, so openFileInput throws FileNotFoundException, an
      // IOException, and the empty string is returned.
      InputStream inputStream = context.openFileInput("bdp_channel");
      return readChannelStream(inputStream);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return "";
  }

  @Deprecated
  private static String parseChannelXml(InputStream inputStream) {
    String channelId = "";
    XmlPullParser parser = Xml.newPullParser();
    try {
      parser.setInput(new BufferedReader(new InputStreamReader(inputStream)));
      int eventType = parser.getEventType();
      // Events are walked until the first ChannelId start tag, matched without regard to case; its
      // trimmed text is returned, and a document without one yields the empty string.
      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG && "ChannelId".equalsIgnoreCase(parser.getName())) {
          channelId = parser.nextText();
          return channelId.trim();
        }

        eventType = parser.next();
      }
      return channelId;
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return channelId;
  }

  private static boolean saveChannelFile(Context context, String channelId) {
    try {
      // MODE_PRIVATE replaces any earlier contents; a write failure returns false while
      // loadChannel keeps the new id in memory regardless.
      FileOutputStream outputStream = context.openFileOutput("bdp_channel", Context.MODE_PRIVATE);
      outputStream.write(channelId.getBytes("utf-8"));
      outputStream.flush();
      outputStream.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private static String getApkPath(Context context) {
    String apkPath = null;
    try {
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      if (applicationInfo == null) {
        return null;
      }
      apkPath = applicationInfo.sourceDir;
    } catch (Throwable ex) {
      // ignored
    }
    return apkPath;
  }

  @Deprecated
  private static String readChannelFromApk(Context context) {
    String channel = null;
    InputStream xmlFileStream = null;
    try {
      String path = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
          .applicationInfo.sourceDir;
      File file = new File(path);
      ZipFile zipFile = new ZipFile(file);
      // An APK without this entry yields null, which sends loadChannel to the default id.
      ZipEntry channelXmlFile = zipFile.getEntry("META-INF/BDChannelID.xml");
      if (channelXmlFile == null) {
        return null;
      }
      xmlFileStream = zipFile.getInputStream(channelXmlFile);
      channel = parseChannelXml(xmlFileStream);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (xmlFileStream != null) {
        try {
          xmlFileStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return channel;
  }

  public final void loadChannel(Context context) {
    // Load old channel file
    this.channel = readChannelFile(context);

    // Only a non-empty id from the APK replaces the cached one; an empty string from XML without
    // the tag is handled like a missing entry.
    String newChannelId = readChannelFromApk(context);
    if (!TextUtils.isEmpty(newChannelId)) {
      // Compare old and new channelId
      if (!newChannelId.equals(this.channel)) {
        // Changed, update cache
        this.channel = newChannelId;
        // The file is rewritten only when the id changed, so an unchanged id costs no write.
        saveChannelFile(context, newChannelId);
      }
    } else {
      // Has none channelId, set as default
      newChannelId = "60000";
      this.channel = newChannelId;
      // The file is rewritten with the default too, so a previously cached id is lost whenever the
      // APK carries none.
      saveChannelFile(context, newChannelId);
    }

  }
}
