package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the cloud-push SDK's receiver base class (com.baidu.android.pushservice.PushMessageReceiver). No push
 * service runs on this host, so nothing is ever broadcast to it and onReceive has nothing to hand on.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty in this stub; the SDK's receiver turns its broadcasts into the callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContent);
}
