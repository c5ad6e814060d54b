package com.baidu.gamesdk.account;

import android.content.Context;

/**
 * Handles a login that the session listener asks for.
 */
public interface LoginInterceptor {
    /**
     * Gets the context to log in from and the session listener.
     */
    void intercept(Context context, SessionListener listener);
}
