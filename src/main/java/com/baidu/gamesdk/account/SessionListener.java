package com.baidu.gamesdk.account;

import android.content.Context;

/**
 * Session callbacks. onLogin receives the context of the login.
 */
public interface SessionListener {
    void onLogin(Context context);

    void onDestroy();

    void onSwitchChanged(boolean enabled);

    String getChannelCode();
}
