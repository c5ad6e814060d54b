/*
 * Turns a numeric action result into a message and keeps a server-supplied message table current.
 * getErrorMessage tries three sources in turn: the JSON saved under bdp_error by the inherited
 * loadJson, the bundled raw resource bdp_error, and the bdp_request_net_error string; in either
 * table the code's own key beats the "Default" key. scheduleUpdate hands an ErrorUpdateTask to the
 * inherited runAsync, which fetches a new table with ErrorDescRequest when the requested version
 * differs from the one stored in bdp_pref under cev.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.JsonFiles;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.io.InputStream;

import org.json.JSONObject;

final class ErrorMessages extends JsonFiles {

  protected static int getCachedVersion(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("bdp_pref", Context
        .MODE_PRIVATE);
    // The version is stored as a string; a missing or non-numeric value reads as 0, so a server
    // version of "0" counts as already cached.
    String cevString = sharedPreferences.getString("cev", "0");
    try {
      return Integer.parseInt(cevString);
    } catch (Exception e) {
      return 0;
    }
  }

  protected static void saveCachedVersion(Context context, String versionString) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("bdp_pref", Context
        .MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("cev", versionString);
    editor.commit();
  }

  public static Pair<Integer, String> getErrorMessage(Context context, int actCode) {
    Pair<Integer, String> cacheResult = null;
    JSONObject errorJson = loadErrorJson(context);

    // First try local error json
    if (errorJson != null) {

      String message = optErrorMessage(errorJson, actCode);
      if (!TextUtils.isEmpty(message)) {
        cacheResult = new Pair<Integer, String>(actCode, message);
      }
    }

    if (cacheResult != null) {
      return cacheResult;
    }

    // Second try raw error json
    Resources resources = context.getResources();
    int resId = ResourceUtil.getIdentifier(context, "bdp_error", "raw");
    InputStream inputStream = resources.openRawResource(resId);
    JSONObject rawErrorJson = readJson(inputStream);
    cacheResult = null;
    if (rawErrorJson != null) {

      String message = optErrorMessage(rawErrorJson, actCode);
      if (!TextUtils.isEmpty(message)) {
        cacheResult = new Pair<Integer, String>(actCode, message);
      }
    }

    if (cacheResult != null) {
      return cacheResult;
    }

    // Finally try default error message
    int netErrorRes = ResourceUtil.getIdentifier(context, "bdp_request_net_error", "string");
    String message = context.getString(netErrorRes);
    return new Pair<Integer, String>(actCode, message);
  }

  private static String optErrorMessage(JSONObject errorJson, int actionResult) {
    String strActionResult = String.valueOf(actionResult);
    // optString gives "" for an absent key, so for example code 1001 with no "1001" entry falls
    // through to "Default".
    String message = errorJson.optString(strActionResult);
    if (!TextUtils.isEmpty(message)) {
      // Found with act result
      return message;
    }

    // Default messages
    message = errorJson.optString("Default", null);
    return message;
  }

  /**
   * Both JSON helpers are static synchronized, so loading and saving the cached table never
   * overlap.
   */
  private static synchronized JSONObject loadErrorJson(Context context) {
    return loadJson(context, "bdp_error");
  }


  private static synchronized boolean checkErrorJson(Context context, JSONObject newErrorJson) {
    return saveJson(context, newErrorJson, "bdp_error");
  }

  final void scheduleUpdate(Context context, String versionString) {
       runAsync(new ErrorUpdateTask(context, versionString));
  }

  final class ErrorUpdateTask implements Runnable {

    String version;
    Context context;

    ErrorUpdateTask(Context context, String version) {
      this.version = version;
      this.context = context;
    }

    @Override
    public final void run() {
      // First need check version info
      int cachedVersionNumber = getCachedVersion(this.context);
      String cachedVersion = String.valueOf(cachedVersionNumber);
      // Comparison is on the string form of the parsed number, so a version "007" never equals the
      // cached "7" and triggers a fetch each time.
      if (version.equals(cachedVersion)) {
        // same version
        return;
      }

      // Request error json from server
      ErrorDescRequest errorDescRequest = ErrorDescRequest.create(this.context);
      HttpRequestExecutor executor = HttpRequestExecutor.create();
      executor.executeRequest(errorDescRequest, new ICallback<JSONObject>() {
        @Override
        public final void onCallback(int resultCode, String message, JSONObject result) {
          // Save json and version
          if (resultCode == 0 && result != null) {
            if (checkErrorJson(ErrorUpdateTask.this.context, result)) {
              saveCachedVersion(ErrorUpdateTask.this.context, ErrorUpdateTask.this.version);
            }
          }
        }
      });
    }
  }
}
