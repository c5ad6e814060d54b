package com.baidu.gamesdk.account;

import android.content.Context;

import com.baidu.platform.util.SdkConfig;

/**
 * Runs once the platform's session is up.
 */
public final class AccountInitializer {

    private AccountInitializer() {
    }

    public static void onSdkReady(Context context) {
        // Only sets the shared inited flag. The context is unused.
        SdkConfig.inited = true;
    }
}
