package cn.jpush.android.api;

/**
 * Stand-in for the push SDK's command result (cn.jpush.android.api.CmdMessage).
 * No push server reaches this host, so none is ever made; the type is here for the receiver's callbacks.
 */
public class CmdMessage {
}
