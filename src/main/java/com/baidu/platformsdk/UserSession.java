package com.baidu.platformsdk;

import com.baidu.platformsdk.account.LoginManager;

/**
 * The uid of the logged-in user, as the pay requests send it.
 */
public final class UserSession {
    private static String uid;

    /**
     * Copies the uid at call time; later logins or logouts are not seen until init runs again.
     */
    public static void init() {
        com.baidu.platformsdk.account.login.UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        uid = user == null || user.accountInfo == null ? null : user.accountInfo.uid;
    }

    public static String getUid() {
        return uid;
    }
}
