package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the push SDK's receiver base class (cn.jpush.android.service.JPushMessageReceiver). Declared in the
 * manifest for {@link JPushInterface#ACTION_RECEIVE}, it turns the stand-in's broadcasts into the callbacks:
 * registration, tag results and alias results. Every callback does nothing unless overridden.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other commands are dropped. The SDK's receiver also delivers messages, notifications and
        // connection state through these callbacks.
        String cmd = intent.getStringExtra(JPushMessage.EXTRA_CMD);
        if ("register".equals(cmd)) {
            onRegister(context, intent.getStringExtra(JPushMessage.EXTRA_REGISTRATION_ID));
        } else if ("tags".equals(cmd)) {
            onTagOperatorResult(context, JPushMessage.fromIntent(intent));
        } else if ("alias".equals(cmd)) {
            onAliasOperatorResult(context, JPushMessage.fromIntent(intent));
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
