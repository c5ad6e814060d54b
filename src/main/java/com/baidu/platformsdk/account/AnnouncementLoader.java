/*
 * Fetches and caches the basic configuration and reads single keys out of it.
 * BasicConfigVersionTask takes the session token as the version, hands a BasicConfigTask to
 * runAsync, and extracts its key from the returned ResponseData. BasicConfigTask serves the
 * "bdp_basic" file when its version matches the one stored under "bcv" in "bdp_pref". Otherwise it
 * sends a GetConfigRequest, and BasicConfigCallback saves the reply and stamps it with the
 * version. Both tasks are inner classes, so they need an AnnouncementLoader instance.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.protocol.GetConfigRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.ResponseData;
import com.baidu.platformsdk.task.BaseTask;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONObject;

public final class AnnouncementLoader extends JsonFiles {

    /**
     * 本地缓存版本
     * @param context context
     * @return 返回缓存版本
     */
    protected static int getCachedVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences("bdp_pref",
                Context.MODE_PRIVATE);
        String basicConfigVer = pref.getString("bcv", "0");
        try {
            // A missing, empty or non-numeric "bcv" gives 0: "12" gives 12, but "abc" gives 0.
            return Integer.parseInt(basicConfigVer);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保存 version
     * @param context context
     * @param version 版本号
     */
    protected static void saveCachedVersion(Context context, String version) {
        SharedPreferences pref = context.getSharedPreferences(
                "bdp_pref", Context.MODE_PRIVATE);

        Editor editor = pref.edit();
        editor.putString("bcv", version);
        // commit writes synchronously, so the version is on disk before this returns.
        editor.commit();
    }

    /**
     * 基础配置任务：版本一致时读本地缓存，否则请求服务器
     */
    final class BasicConfigTask implements Runnable {
        /**local cache version*/
        String cachedVersion;
        Context context;
        /**callback for basic config*/
        ICallback<ResponseData> callback;

        BasicConfigTask(Context context, String version,
                        ICallback<ResponseData> callback) {
            this.cachedVersion = version;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public final void run() {
            int cachedBasicConfigVersion = getCachedVersion(context);
            // The stored value is normalized through int before the string comparison. Stored "12"
            // matches version "12", but a version of "012" never matches and always goes to the
            // server.
            if (cachedVersion.equals(String.valueOf(cachedBasicConfigVersion))) {
                JSONObject data = loadJson(context, "bdp_basic");
                if (data == null) {
                    // The version says the data is cached but the file is gone or unreadable, so
                    // the version is reset to "0" and the code falls through to the request.
                    saveCachedVersion(context, "0");
                } else {
                    if (callback != null) {
                        callback.onCallback(0, "", new ResponseData(data));
                    }
                    return;
                }
            }
            // The reply goes to BasicConfigCallback, which holds this task to reach its context,
            // version and callback.
            GetConfigRequest request = GetConfigRequest.create(context);
            HttpRequestExecutor.create().executeRequest(
                    request, new BasicConfigCallback(this));
        }

    }

    /**
     * 读取基础配置中指定键的任务
     */
    public final class BasicConfigVersionTask extends BaseTask {
        /**key to read*/
        String keyName;
        /**callback for key*/
        ICallback<String> callback;

        /**
         * 构造函数
         * @param context context
         * @param keyName key
         * @param callback 回调函数
         */
        public BasicConfigVersionTask(Context context, String keyName, ICallback<String> callback) {
            super(context);
            this.keyName = keyName;
            this.callback = callback;
        }

        @Override
        public final void onExecute(Context context) {
            String version = ProtocolContext.getInstance().getSessionToken();
            // With no session token there is no version to compare, so no request is made and the
            // caller gets -2.
            if (TextUtils.isEmpty(version)) {
                if (callback != null) {
                    String msg = "BasicConfigVer : format error";
                    callback.onCallback(-2, msg, null);
                }

                return;
            }
            runAsync(new BasicConfigTask(context, version, new ICallback() {

                @Override
                public final void onCallback(int errorCode, String msg, Object data) {
                    ResponseData responseData = (ResponseData) data;

                    if (callback != null) {
                        if (responseData == null) {

                            // A success code without data is turned into Integer.MIN_VALUE, so the
                            // caller never sees 0 with a null value.
                            if (errorCode == 0) {
                                errorCode = Integer.MIN_VALUE;
                            }

                            callback.onCallback(errorCode, msg, null);
                        } else {
                            String value = JsonUtil.getString(responseData.data, keyName);
                            // The key must be present and non-empty in the config JSON; otherwise
                            // the result is -2 with the key name in the message.
                            if (TextUtils.isEmpty(value)) {
                                msg = keyName + ": format error";
                                callback.onCallback(-2, msg, null);
                            } else {
                                callback.onCallback(0, "", value);
                            }
                        }
                    }
                }
            }));
        }

        @Override
        public final void onError(Context context, int errorCode, String msg) {
            if (callback != null) {
                callback.onCallback(errorCode, msg, null);
            }
        }

        @Override
        public final void onCancel() { }
    }
}
