/*
 * Receives the GetConfigRequest reply for a BasicConfigTask. On success it caches the config JSON
 * as "bdp_basic" and passes the result on; otherwise it passes the error with null data.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.protocol.ResponseData;

/**
 * 基础配置回调
 * basic config callback
 */
final class BasicConfigCallback implements ICallback {
    final AnnouncementLoader.BasicConfigTask task;

    BasicConfigCallback(AnnouncementLoader.BasicConfigTask task) {
        this.task = task;
    }
    
    @Override
    public final void onCallback(int errorCode, String msg, Object data) {
        ResponseData result = (ResponseData) data;

        if (errorCode == 0 && result != null) {
            // The version is stored only once the file is saved, so a later matching version finds
            // the file. The result is delivered even if saving failed.
            if (JsonFiles.saveJson(task.context, result.data, "bdp_basic")) {
                AnnouncementLoader.saveCachedVersion(task.context, task.cachedVersion);
            }
            if(task.callback != null) {
                task.callback.onCallback(0, "", result);
            }
        } else {
            if(task.callback != null) {
                task.callback.onCallback(errorCode, msg, null);
            }
        }
    }
}
