/*
 * Process-wide settings kept in static fields: environment mode, retry count, a key, three
 * endpoint URLs and the user's session id, name and token. The static block sets the defaults;
 * reset puts back mode, retry count, unionUrl and cashUrl and clears the user fields, leaving the
 * key, debugMode and defaultUrl as they are. unionUrl and cashUrl are volatile, so a change is
 * visible to request threads.
 */
package com.baidu.platformsdk.protocol;

import com.baidu.platformsdk.SdkConstants;

import java.util.Locale;

public final class SdkConfig {

  public static final Locale locale = Locale.US;
  public static volatile String cashUrl;
  // Value: SdkConstants.Environment
  public static int mode;
  public static int retryCount;
  public static String secretKey;
  public static String defaultUrl;
  public static String sessionId;
  public static String userName;
  public static String userToken;
  public static volatile String unionUrl;
  public static boolean debugMode;

  static {
    mode = SdkConstants.Environment.DEFAULT;
    retryCount = 0;
    debugMode = false;

    secretKey = "<SECRET_KEY>";

    unionUrl = "https://game-pub.example/union/game/call";
    cashUrl = "https://game-pub.example/cash/game/call";
    defaultUrl = "https://game-pub.example/data/game/call";
  }

  public static void reset() {
    mode = SdkConstants.Environment.DEFAULT;
    retryCount = 0;
    userName = null;
    userToken = null;
    sessionId = null;
    SdkConfig.resetUrls();
  }

  public static void setUnionUrl(String str) {
    SdkConfig.unionUrl = str;
  }

  public static void resetUrls() {
    SdkConfig.unionUrl = "https://game-pub.example/union/game/call";
    cashUrl = "https://game-pub.example/cash/game/call";
  }

  public static void resetCashUrl() {
    cashUrl = "https://game-pub.example/cash/game/call";
  }
}
