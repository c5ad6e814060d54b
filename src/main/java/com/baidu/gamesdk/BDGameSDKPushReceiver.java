/*
 * Bridges push-service events into the game SDK. A bind event stores the push user and channel
 * ids, and a pushed JSON message can post a system notification, update the platform's unread
 * count, or both. The message's "type" field picks the path. The only state this class keeps is a
 * static counter that gives each posted notification its own id.
 */
package com.baidu.gamesdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.mobstat.MtjConfig;
import com.baidu.mobstat.StatService;
import com.baidu.platform.GamePlatform;
import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.utils.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public final class BDGameSDKPushReceiver extends PushMessageReceiver {

    /**
     * Static, so ids rise for as long as the process lives and start again at 1 in a new process.
     * Each notification gets a new id, so one does not replace an earlier one.
     */
    private static int notificationId = 1;

    @Override
    public final void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        // Only the user id and channel id are kept; the channel id is also passed to the stats push
        // id below.
        UserSession.pushUserId = userId;
        UserSession.pushChannelId = channelId;
        StatService.setPushId(context, MtjConfig.PushPlatform.BAIDUYUN, channelId);
    }

    /**
     * The tag, notification-arrived, notification-clicked and unbind callbacks are empty; only
     * bind and message events have an effect in this receiver.
     */
    @Override
    public final void onDelTags(Context context, int i, List<String> list, List<String> list2, String s) {
    }

    @Override
    public final void onListTags(Context context, int i, List<String> list, String s) {
    }

    @Override
    public final void onMessage(Context context, String s, String customContent) {
        try {
            // Input that does not parse as a JSON object ends handling quietly, with no
            // notification and no unread update.
            JSONObject jsonObj = JsonUtil.parse(s);
            if (jsonObj == null) {
                return;
            }
            Number type = JsonUtil.getNumber(jsonObj, "type");
            // A missing "type" counts as 0, so a message with no type is shown as a notification.
            int msgType = 0;
            if (type != null) {
                msgType = type.intValue();
            }
            String title = JsonUtil.getString(jsonObj, "title");
            String content = JsonUtil.getString(jsonObj, "description");
            String url = JsonUtil.getString(jsonObj, "url");
            Number unread = JsonUtil.getNumber(jsonObj, "unread");

            // Type 0 posts a notification that opens ConcertActivity with action 3 and the message
            // URL. Type 1 only updates the unread count. Any other type is ignored.
            if (msgType == 0) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, ConcertActivity.class);
                    // The URL is also set as the intent's MIME type. Pending intents are matched
                    // by type as well as by class, so each distinct URL gets its own pending
                    // intent.
                    intent.setType(url);
                    intent.putExtra("intent_key_action", 3);
                    intent.putExtra("intent_key_url", url);

                    // Request code 0 with FLAG_UPDATE_CURRENT means a later message with the same
                    // URL reuses the pending intent and replaces its extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationManager notificationManager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);

                    String channelId = "PUSH";
                    String channelName = "PUSH";
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                    // Notification channels exist only from Android O on. Creating the "PUSH"
                    // channel again on each message keeps the same id, and the builder is pointed
                    // at it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel =
                                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.setShowBadge(true);
                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationManager.createNotificationChannel(notificationChannel);
                        builder.setChannelId(channelId);
                    }
                    // The notification uses the app's own launcher icon, read from its application
                    // info, as its small icon.
                    builder.setSmallIcon(context.getApplicationContext().getApplicationInfo().icon)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .build();

                    Notification notification = builder.build();
                    // Post-increment: the first notification gets id 1, the next one 2, and so on.
                    notificationManager.notify(notificationId++, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the notification's try block, so the unread count is still set
                // if building or posting the notification failed. It needs both an "unread" value
                // and a logged-in user.
                if (unread != null && BDGameSDK.isLogined()) {
                    int count = unread.intValue();
                    GamePlatform.setUnreadCount(count);
                }
            } else if (1 == msgType && BDGameSDK.isLogined() && unread != null) {
                int count = unread.intValue();
                GamePlatform.setUnreadCount(count);

            }
        } catch (Exception e1) {
            // Any other failure in handling is printed and swallowed, so a bad message never
            // escapes the receiver.
            e1.printStackTrace();
        }
    }

    @Override
    public final void onNotificationArrived(Context context, String s, String s2, String s3) {
    }

    @Override
    public final void onNotificationClicked(Context context, String s, String s2, String s3) {
    }

    @Override
    public final void onSetTags(Context context, int i, List<String> list, List<String> list2,
                                String s) {
    }

    @Override
    public final void onUnbind(Context context, int i, String s) {
    }
}
