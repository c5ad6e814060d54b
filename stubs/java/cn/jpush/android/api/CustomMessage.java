package cn.jpush.android.api;

/**
 * Stand-in for the push SDK's custom (in-app) message (cn.jpush.android.api.CustomMessage).
 * No push server reaches this host, so none is ever made; the type is here for the receiver's callbacks.
 */
public class CustomMessage {
}
