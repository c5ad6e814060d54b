/*
 * Keeps the single in-memory login session and announces changes to it through broadcasts limited
 * to the app's own package, while a LoginStore holds the saved login records. The shared instance
 * is InstanceHolder.instance, and the methods that read or replace loginUser are synchronized on
 * it. setLoginUser compares the old and new sessions to choose which broadcast to send. logout and
 * logoutRemote clear the session and broadcast a logout, while clearSession and resetAll drop it
 * without any broadcast. applyLoginType pushes whatever mode loadLoginType last cached (or the
 * constructor's primary mode) into the store before clearing the session.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateListener;
import com.baidu.platformsdk.ResultListener;
import com.baidu.platformsdk.account.login.AccessTokenRequest;
import com.baidu.platformsdk.account.login.LoginToken;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.protocol.KeepAliveScheduler;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.task.CallbackTask;
import com.baidu.platformsdk.task.TaskRunner;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.UserInfoStore;

import java.lang.ref.WeakReference;

public final class LoginManager {
    /**
     * Shared with the persistence layer; its region field decides which record files
     * findDefaultRecord and validateSession look at.
     */
    public LoginStore store;
    public UserSession loginUser;
    /**
     * Held weakly so a registered listener can still be collected; notifyLoginStateInvalid quietly
     * does nothing once it is gone.
     */
    private WeakReference<LoginStateListener> invalidListener;
    public ICallback<Void> logoutCallback;
    public ICallback<Long> loginCallback;
    private ResultListener resultListener;
    /**
     * Cached by loadLoginType and copied into store.region by applyLoginType; starts as
     * UserTasks.MODE_PRIMARY.
     */
    private int loginType;
    /**
     * Starts at 5400, and setLoginUser sets it to 3600 when it replaces a session that had an
     * access token.
     */
    private long sessionTimeout;

    private LoginManager() {
        this.loginType = UserTasks.MODE_PRIMARY;
        this.sessionTimeout = 5400L;
        this.store = new LoginStore();
    }

    /**
     * saveLoginUser passes in whether saveRecord succeeded, and logoutRemote passes false.
     */
    public static void setLogEnabled(Context context, boolean logEnabled) {
        UserInfoStore.setLogEnabled(context, logEnabled);
    }

    /**
     * Uses the same action as broadcastLogout, told apart by result_code: 0 here, -1003 there,
     * each with a localized description.
     */
    public static void broadcastLogin(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", 0);
        String loginSuccess = context.getString(ResourceUtil.getIdentifier(context, "bdp_passport_login", "string"));
        intent.putExtra("result_desc", loginSuccess);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts only when a session existed, so a second logout in a row sends nothing.
     */
    private void clearLoginUser(Context context) {
        if (this.loginUser != null) {
            this.loginUser = null;
            LoginManager.broadcastLogout(context);
        }
    }

    private static void broadcastLogout(Context context) {
        Log.i("GameService", "brocastLogout :");
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", -1003);
        String logutSuccess = context.getString(ResourceUtil.getIdentifier(context, "bdp_passport_logut", "string"));
        intent.putExtra("result_desc", logutSuccess);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public final Passport findRecord(Context context, LoginToken loginToken) {
        return this.store.findRecordFor(context, loginToken);
    }

    /**
     * Changing the region means the next lookups read a different set of record files, so the
     * current session is dropped silently.
     */
    public final void applyLoginType() {
        this.store.region = this.loginType;
        this.clearSession();
    }

    /**
     * Posts to the main looper so the callback runs on the UI thread even when this is called from
     * a worker; the message argument is the empty string.
     */
    public final synchronized void dispatchLongResult(final int code,
                                                      final long callbackData) {
        if (this.loginCallback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    LoginManager.this.loginCallback.onCallback(code,
                            "", callbackData);
                }
            });
        }
    }

    /**
     * Unlike dispatchLongResult, the listener runs on the calling thread while this object's lock
     * is held.
     */
    public final synchronized void dispatchResult(int resultCode, String resultDesc) {
        if (this.resultListener != null) {
            this.resultListener.onResult(resultCode, resultDesc);
        }
    }

    /**
     * Reaches the listener only if a session exists, a listener was registered and it is still
     * reachable; each check logs whether it failed.
     */
    public final synchronized void notifyLoginStateInvalid(Context context) {
        Log.i("GameService", "notifyLoginStateInvalid  loginUser : "
                + (this.loginUser == null));
        if (this.loginUser == null) {
            return;
        }
        Log.i("GameService", "LoginStateInvalid InvalidListener  : "
                + (this.invalidListener == null));
        if (this.invalidListener == null) {
            return;
        }
        LoginStateListener listener = this.invalidListener.get();
        Log.i("GameService",
                "LoginStateInvalid listener  : " + (listener == null));
        if (listener != null) {
            listener.onLoginStateInvalid(context);
        }

    }

    public final void updateRecordTime(Context context, LoginToken loginToken,
                                       long time) {
        this.store.updateRecord(context, loginToken, time);
    }

    /**
     * With no current session, or one whose access token is empty, the new user is stored with no
     * broadcast. For example, if the old session is a guest and the new one is the same account
     * but not a guest, the guest-to-full-member action is sent. If the old account type is nonzero
     * and the new one is 0, the conversion action is sent. Otherwise, including when the two
     * accountType values differ, the plain login broadcast goes out.
     */
    public final synchronized void setLoginUser(Context context,
                                                UserSession user) {
        boolean isGuestUpgrade;
        boolean isBaiduAccount;
        isGuestUpgrade = false;
        isBaiduAccount = false;
        // Broadcasts are only sent when replacing a user that already had an access token
        if (this.loginUser != null
                && (this.loginUser == null || !TextUtils
                .isEmpty(this.loginUser.accessToken))) {

            // A special broadcast is chosen only when both sessions have the same accountType
            // string.
            if (this.loginUser != null
                    && this.loginUser.accountType != null
                    && this.loginUser.accountType.equals(user.accountType)) {
                if (this.loginUser.isGuest
                        && user != null
                        && this.loginUser.accountInfo
                        .isSameAccount(user.accountInfo)
                        && user.isNotGuest()) {
                    isGuestUpgrade = true;
                } else if (this.loginUser.accountInfo.type != 0
                        && user.accountInfo.type == 0) {
                    isBaiduAccount = true;
                }
            }
            // The session is replaced before any broadcast is sent, so receivers that call
            // getLoginUser see the new user.
            this.loginUser = user;
            this.sessionTimeout = 3600L;
            Intent intent;
            if (isGuestUpgrade) {
                intent = new Intent(
                        "com.baidu.platformsdk.intent.guest2fullmember");
                intent.setPackage(context.getPackageName());

                context.sendBroadcast(intent);
            } else if (!isBaiduAccount) {
                LoginManager.broadcastLogin(context);
            } else {
                intent = new Intent(
                        "com.baidu.platformsdk.intent.convert2baiduaccount");
                intent.setPackage(context.getPackageName());

                context.sendBroadcast(intent);
            }

            if (this.loginUser.accountInfo.type == 0
                    && this.loginUser.isNotGuest()) {
                TextUtils.isEmpty(this.loginUser.baiduBduss);
            }
            return;
        }
        this.loginUser = user;

    }

    /**
     * Passing null clears the registration.
     */
    public final synchronized void setInvalidListener(
            LoginStateListener listener) {
        if (listener == null) {
            this.invalidListener = null;
        } else {
            this.invalidListener = new WeakReference<LoginStateListener>(
                    listener);
        }

    }

    /**
     * A null listener is ignored, so this method cannot remove a listener once one is set.
     */
    public final synchronized void setResultListener(
            ResultListener listener) {
        if (listener != null) {
            this.resultListener = listener;
        }

    }

    public final int loadLoginType() {
        this.loginType = UserTasks.getMode();
        return this.loginType;
    }

    public final synchronized void logout(Context context) {
        this.clearLoginUser(context);
    }

    /**
     * Writes the record file first, then stores the account type under "llat" in "bdp_pref";
     * commit writes synchronously.
     */
    public final void saveLoginUser(Context context, UserSession user) {
        setLogEnabled(context, saveRecord(context, user));
        int platform = user.accountInfo.type;
        SharedPreferences pref = context.getSharedPreferences(
                "bdp_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("llat", platform);
        editor.commit();

    }

    public final synchronized boolean isLoggedIn() {
        return this.loginUser != null;
    }

    /**
     * Records are stamped with server time, which is the order SignedFirstComparator uses; returns
     * false for third-party sessions or account types without a file.
     */
    public final boolean saveRecord(Context context, UserSession user) {
        return this.store.saveLoginRecord(context, user,
                ServerTime.getServerTime());
    }

    public final synchronized UserSession getLoginUser() {
        return this.loginUser;
    }


    /**
     * Unlike logout, sends no broadcast, and it also stops the keep-alive alarm and clears the
     * protocol session token.
     */
    public final synchronized void resetAll(Context context) {
        KeepAliveScheduler.cancelAlarm(context);
        ProtocolContext.getInstance().setSessionToken(null);
        if (this.loginUser != null) {
            this.loginUser = null;
        }

    }

    public final synchronized String getAccessToken() {
        if (this.loginUser == null) {
            return null;
        } else {
            return this.loginUser.accessToken;
        }
    }

    /**
     * Sends the current access token through AccessTokenRequest on a TaskRunner with no result
     * callback, then clears the session at once without waiting for the reply. Logging is turned
     * off even when there is no session and false is returned.
     */
    public final synchronized boolean logoutRemote(Context context) {
        LoginManager.setLogEnabled(context, false);
        if (this.loginUser != null) {
            AccessTokenRequest task = AccessTokenRequest.create(context,
                    this.loginUser.accessToken);
            CallbackTask<Void> postTask = new CallbackTask<Void>(
                    context, task, null);
            new TaskRunner(context, postTask).start();
            this.clearLoginUser(context);
            return true;
        } else {
            return false;
        }
    }


    public final Passport findDefaultRecord(Context context) {
        return this.store.findDefaultRecord(context);
    }

    /**
     * Whether a stored login (in the app files or on external storage) can be used for auto login.
     */
    public final boolean validateSession(Context context) {
        return this.store.hasRecords(context, 1 | 2);
    }

    public final synchronized String getUedaId() {
        if (this.loginUser == null) {
            return null;
        } else {
            return this.loginUser.uedaId;
        }
    }

    /**
     * Only the id is cleared; the user stays logged in.
     */
    public final synchronized void clearUedaId() {
        if (this.loginUser != null) {
            this.loginUser.uedaId = null;
        }

    }

    /**
     * Returns true only if a session was dropped; no logout broadcast is sent.
     */
    public final synchronized boolean clearSession() {
        boolean hasSession = false;
        if (this.loginUser == null) {
            hasSession = false;
        } else {
            this.loginUser = null;
            hasSession = true;
        }

        return hasSession;
    }

    /**
     * The instance is created when the holder class is first used, and every caller shares it.
     */
    public static final class InstanceHolder {
        public static LoginManager instance = new LoginManager();

    }
}
