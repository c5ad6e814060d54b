package com.module.jpush.sdk;

/**
 * The host's listener for one-tap phone login: the token or failure (code, token or message, carrier), the
 * authorisation page's events, and a click on "other login".
 */
public interface JGVerifyListener {

    void onResult(int code, String message, String operator);

    void onEvent(int cmd, String msg);

    void onClicked(boolean isClicked);
}
