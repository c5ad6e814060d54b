package com.baidu.platformsdk;

import android.content.Context;

import com.baidu.platformsdk.account.GuestLoginHelper;
import com.baidu.platformsdk.utils.ThreadUtils;

/**
 * Logs in as a guest (account.GuestLoginHelper) off the main thread and reports on the main thread.
 */
public final class GuestAccountHelper {

    public static void init() {
    }

    public static void loginAsync(final Context context, ICallback<Void> callback) {
        // Wrapped so both outcomes reach the caller on the main thread, and a null callback is
        // ignored.
        final ICallback<Void> cb = CallbackAdapter.wrap(callback);
        ThreadUtils.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    GuestLoginHelper.loginAsGuest(context);
                    cb.onCallback(0, null, null);
                } catch (Exception e) {
                    cb.onCallback(-1, e.getMessage(), null);
                }
            }
        });
    }
}
