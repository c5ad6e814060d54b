/*
 * Decides whether announcements come from the local "bdp_announcement" cache or from the server,
 * given a refresh interval delivered as the callback data. A missing or non-positive interval
 * always means the cache is read. Otherwise the time stored under "larm" in "bdp_pref" is compared
 * with server time, and only a stale or unset mark sends a RawJsonRequest, whose reply
 * AnnouncementCallback handles. Each cache read resets the stored announcement time to 0 when the
 * file is missing or unparseable, and then reports code -2.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.request.AnnouncementList;
import com.baidu.platformsdk.pay.request.RawJsonRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.utils.UserInfoStore;

import org.json.JSONObject;

/**
 * 公告间隔回调
 * announcement interval callback
 */
public final class AlarmIntervalCallback implements ICallback {
    final AnnouncementLoader loader;
    final Context context;
    final ICallback callback;
    
    public AlarmIntervalCallback(AnnouncementLoader loader, Context context, 
            ICallback callback) {
        this.loader = loader;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onCallback(int errorCode, String msg, Object data) {
        // The data must be a Long or null; any other type throws ClassCastException here.
        Long interval = (Long) data;
        
        if (interval == null || interval <= 0) {
            JSONObject json = JsonFiles.loadJson(context, "bdp_announcement");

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
        } else {
            SharedPreferences pref = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);

            long alarm = pref.getLong("larm", 0);
            // Within the interval the cache is still fresh: with alarm 1000, server time 200000
            // and interval 300000, 199000 < 300000, so the cached list is used. An alarm of 0
            // means it was never set and always goes to the request.
            if (alarm != 0 && ServerTime.getServerTime() - alarm < interval) {
                JSONObject json = JsonFiles.loadJson(context, "bdp_announcement");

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
            } else {
                RawJsonRequest request = RawJsonRequest.create(context);

                HttpRequestExecutor.create().executeRequest(
                        request, new AnnouncementCallback(context, callback));
            }
        }
    }
}
