package cn.jpush.android.api;

/**
 * Stand-in for the push SDK's notification message (cn.jpush.android.api.NotificationMessage).
 * No push server reaches this host, so none is ever made; the type is here for the receiver's callbacks.
 */
public class NotificationMessage {
}
