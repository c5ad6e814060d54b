/*
 * Logs the user in as a guest. It reuses the stored auto-login session, or, when there is none,
 * builds a new guest session with a random identifier and placeholder token values and sets a
 * native-guest flag in preferences. The chosen session is then given to the protocol context for
 * keep-alive and saved for auto-login. After that the session token is cleared, a background sync
 * is queued, and login events go to the analytics tracker and the union reporter.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.bdunion.IActionReporter;
import com.baidu.platform.util.PreferenceStore;
import com.baidu.platformsdk.account.login.LoginToken;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.AnalyticsTracker;

import java.util.UUID;

public final class GuestLoginHelper {
    public static void loginAsGuest(Context context) {
        UserSession userSession = UserSession.loadAutoLogin(context);
        if (userSession == null) {
            userSession = new UserSession();

            // A random UUID with its hyphens removed is 32 hex characters. That one value serves
            // as both account type and user name, and its first 8 characters become the display
            // name.
            String uidAndDisplay = UUID.randomUUID().toString().replaceAll("-", "");
            userSession.accountType = uidAndDisplay;
            userSession.userName = uidAndDisplay;
            userSession.displayName = uidAndDisplay.substring(0, 8);
            userSession.accessToken = "";
            userSession.isGuest = true;

            LoginToken loginToken = new LoginToken();
            loginToken.type = 0;
            loginToken.uid = "0";
            loginToken.sign = "0";
            userSession.accountInfo = loginToken;

            // 设置原生游客登录标记
            PreferenceStore.getInstance(context).putBoolean("nativeGuest", true);
        }

        // Keep-alive and saving both apply to whichever session was picked above, whether it was
        // reused or newly built.
        ProtocolContext.getInstance().startKeepAlive(context, userSession);
        userSession.saveAutoLogin(context);

        ProtocolContext.getInstance().setSessionToken(null);

        // 提交后台任务
        submitBackgroundTask(context);

        AnalyticsTracker.getInstance(context).trackEvent("guest_set");
        AnalyticsTracker.getInstance(context).trackEvent("login_success");

        IActionReporter actionReporter = BDUnionSDK.getReporter();
        if (userSession != null) {
            actionReporter.onLogin(
                    "guest_set",
                    true,
                    userSession.accountType
            );
        } else {
            actionReporter.onLogin(
                    "guest_set",
                    true,
                    ""
            );
        }
    }

    private static void submitBackgroundTask(final Context context) {
        try {
            // The sync runs on the request executor, off the caller's thread, and the second
            // request is sent only when retryWithChannel returns true. An exception from submit is
            // caught and printed, so a rejected task does not abort the login.
            HttpRequestExecutor.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    if (HttpRequestExecutor.retryWithChannel(context, HttpRequestExecutor.emptyCallback)) {
                        HttpRequestExecutor.sendSyncRequest(context, HttpRequestExecutor.emptyCallback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
