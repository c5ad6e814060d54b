/*
 * Handles the server reply for announcements: a successful reply that parses is written to the
 * "bdp_announcement" file and returned as the announcements active at the current server time. A
 * failure, null data or an unparseable reply falls back to the cached file, read the same way
 * AlarmIntervalCallback reads it.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.request.AnnouncementList;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.utils.UserInfoStore;

import org.json.JSONObject;

/**
 * 获取公告回调
 * get announcement callback
 */
final class AnnouncementCallback implements ICallback {
    final Context context;
    final ICallback callback;
    
    AnnouncementCallback(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(int errorCode, String msg, Object data) {
        JSONObject json = (JSONObject) data;

        if (errorCode == 0 && json != null) {
            AnnouncementList list = AnnouncementList.parse(json);

            if (list != null) {
                // The fetch time is recorded only if the save succeeded; the parsed list is
                // delivered either way.
                if (JsonFiles.saveJson(context, json, "bdp_announcement")) {
                    UserInfoStore.setAnnouncementTime(context,
                            ServerTime.getServerTime());
                }

                callback.onCallback(0, "", list.getActiveAnnouncements(
                        ServerTime.getServerTime()));
                return;
            }
        }

        // Fallback path: a missing or unparseable cache also zeroes the stored announcement time
        // and yields -2.
        json = JsonFiles.loadJson(context, "bdp_announcement");

        AnnouncementList list = null;
        if (json != null) {
            list = AnnouncementList.parse(json);
        }

        if (json == null || list == null) {
            UserInfoStore.setAnnouncementTime(context, 0L);
        }
        if (list != null) {
            callback.onCallback(0, "", list.getActiveAnnouncements(
                    ServerTime.getServerTime()));
        } else {
            msg = "bdp_announcement: format error";
            callback.onCallback(-2, msg, null);
        }
    }
}
