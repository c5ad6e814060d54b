/*
 * Gives static entry points for account security, phone binding, login and update calls. Calls
 * that need the stored access token return false without sending anything when it is empty.
 * Otherwise they send the request through a new HttpRequestExecutor, with the listener wrapped by
 * CallbackAdapter. Login-style requests go through a TaskRunner around a CallbackTask, so a
 * logged-out session is restored first, and some of these return the runner so it can be
 * cancelled. LoginManager lookups run on the cached pool through CallableTask.
 */
package com.baidu.platformsdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.Passport;
import com.baidu.platformsdk.account.auth.CashierCheckRequest;
import com.baidu.platformsdk.account.auth.RealNameInfo;
import com.baidu.platformsdk.account.login.AutoLoginRequest;
import com.baidu.platformsdk.account.login.CredentialLoginRequest;
import com.baidu.platformsdk.account.login.GuestAutoLoginRequest;
import com.baidu.platformsdk.account.login.LoginToken;
import com.baidu.platformsdk.account.login.MobileCodeRequest;
import com.baidu.platformsdk.account.login.PhoneCodeRequest;
import com.baidu.platformsdk.account.login.PhoneLoginRequest;
import com.baidu.platformsdk.account.login.PhoneSecurityRequest;
import com.baidu.platformsdk.account.login.SecurityCodeRequest;
import com.baidu.platformsdk.account.login.SecurityInfo;
import com.baidu.platformsdk.account.login.SecurityInfoRequest;
import com.baidu.platformsdk.account.login.TokenLoginRequest;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.update.GameUpdateRequest;

import java.util.concurrent.Callable;

public final class UserTasks {
    /**
     * mode starts at 1, the same value as MODE_PRIMARY. None of the three fields is final, so any
     * caller can change them.
     */
    public static int mode = 1;
    public static int MODE_PRIMARY = 1;
    public static int MODE_SECONDARY = 2;

    public static int getMode() {
        return mode;
    }

    /**
     * The runner is returned so the caller can cancel the update check.
     */
    public static RequestExecutor checkGameUpdate(Context context, ICallback<GameUpdateModel> listener) {
        GameUpdateRequest request = GameUpdateRequest.create(context);
        TaskRunner runner = new TaskRunner(context, new CallbackTask<>(context, request, listener));
        runner.start();
        return runner;
    }

    public static boolean isFlagSet() {
        // Returns false when there is no login user; otherwise it returns that session's
        // hasPhoneNum.
        UserSession info = LoginManager.InstanceHolder.instance.getLoginUser();
        if (info == null) {
            return false;
        }
        return info.hasPhoneNum;
    }

    /**
     * The login's access token is sent with the request.
     */
    public static boolean bindPhoneNumber(Context context, String phoneNo, ICallback<Void> listener) {
        // The return value tells only whether the request was sent. The server's answer comes
        // through the listener.
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(PhoneSecurityRequest.newPhoneRequest(context, accessToken, phoneNo), CallbackAdapter.wrap(listener));
        return true;
    }

    /**
     * This uses the same token guard, and the type is passed to the factory unchanged.
     */
    public static boolean cancelBinding(Context context, String phoneNo, String type, ICallback<Void> listener) {
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(PhoneSecurityRequest.newPhoneRequestBySecurity(context, accessToken, phoneNo, type), CallbackAdapter.wrap(listener));
        return true;
    }

    /**
     * With no token, false is returned and the listener is never called.
     */
    public static boolean queryStatus(Context context, ICallback<SecurityInfo> listener) {
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(SecurityInfoRequest.create(context, accessToken), CallbackAdapter.wrap(listener));
        return true;
    }

    /**
     * The login's access token is passed with the request.
     */
    public static boolean submitSecurityCode(Context context, String securityCode, ICallback<Void> listener) {
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(SecurityCodeRequest.create(context, accessToken, securityCode), CallbackAdapter.wrap(listener));
        return true;
    }

    /**
     * vc is passed with the phone number to PhoneCodeRequest, and the reply comes through the
     * wrapped listener.
     */
    public static boolean bindAccount(Context context, String phoneNo, String vc, ICallback<Void> listener) {
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(PhoneCodeRequest.create(context, accessToken, phoneNo, vc), CallbackAdapter.wrap(listener));
        return true;
    }

    /**
     * This builds its request with the type-carrying PhoneSecurityRequest factory.
     */
    public static boolean sendVerification(Context context, String phoneNo, String type, ICallback<Void> listener) {
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(PhoneSecurityRequest.newPhoneRequestWithType(context, accessToken, phoneNo, type), CallbackAdapter.wrap(listener));
        return true;
    }

    /**
     * This is bindAccount with one more value passed to the factory.
     */
    public static boolean bindAccountWithExtra(Context context, String phoneNo, String vc, String uuidName, ICallback<Void> listener) {
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(PhoneCodeRequest.createWithType(context, accessToken, phoneNo, vc, uuidName), CallbackAdapter.wrap(listener));
        return true;
    }

    /**
     * This is bindAccountWithExtra with a second extra value passed on.
     */
    public static boolean bindAccountWithExtras(Context context, String phoneNo, String vc, String uuidName, String comeFrom, ICallback<Void> listener) {
        String accessToken = LoginManager.InstanceHolder.instance.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        HttpRequestExecutor.create().request(PhoneCodeRequest.createWithTypeAndCode(context, accessToken, phoneNo, vc, uuidName, comeFrom), CallbackAdapter.wrap(listener));
        return true;
    }

    public static boolean startTypedRequest(Context context, String screenName, String category, int action, ICallback<Object> listener) {
        // This path has no token guard: whatever getAccessToken returns, even empty, goes into the
        // request.
        PhoneLoginRequest request = PhoneLoginRequest.create(context, screenName, category, LoginManager.InstanceHolder.instance.getAccessToken());
        // verifyFlag is set after create and before the runner starts. The method returns true
        // every time and keeps no runner for cancelling.
        request.verifyFlag = action;
        new TaskRunner(context, new CallbackTask<>(context, request, listener)).start();
        return true;
    }

    public static boolean startKeyedTask(Context context, String uid, String token, ICallback<Object> listener) {
        // This goes through TaskRunner, so a logged-out session is restored before the credential
        // request runs.
        CredentialLoginRequest request = CredentialLoginRequest.create(context, uid, token);
        new TaskRunner(context, new CallbackTask<>(context, request, listener)).start();
        return true;
    }

    public static boolean startActionTask(Context context, String uid, String acToken, int type, ICallback<Object> listener) {
        CredentialLoginRequest request = CredentialLoginRequest.create(context, uid, acToken);
        // This is the same request as startKeyedTask, with verifyType set before the runner
        // starts.
        request.verifyType = type;
        new TaskRunner(context, new CallbackTask<>(context, request, listener)).start();
        return true;
    }

    public static boolean startRequestTask(Context context, String screenName, String category, ICallback<Object> listener) {
        // This is startTypedRequest without the verifyFlag.
        PhoneLoginRequest request = PhoneLoginRequest.create(context, screenName, category, LoginManager.InstanceHolder.instance.getAccessToken());
        new TaskRunner(context, new CallbackTask<>(context, request, listener)).start();
        return true;
    }

    public static RequestExecutor fetchGameData(Context context, ICallback<Object> listener) {
        // Unlike the boolean-returning starters, this returns its runner so the caller can cancel
        // it.
        AutoLoginRequest request = AutoLoginRequest.create(context);
        TaskRunner runner = new TaskRunner(context, new CallbackTask<>(context, request, listener));
        runner.start();
        return runner;
    }

    public static void checkSessionState(final Context context, ICallback<Boolean> listener) {
        new CallableTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The session check runs on the pool thread, and its result reaches the listener
                // through CallableTask.
                return LoginManager.InstanceHolder.instance.validateSession(context);
            }
        }, CallbackAdapter.wrap(listener)).execute();
    }

    public static void queryUserInfo(final Context context, ICallback<Passport> listener) {
        new CallableTask<>(new Callable<Passport>() {
            @Override
            public Passport call() {
                // If no default record is found, the null result reaches the listener as code
                // Integer.MIN_VALUE.
                return LoginManager.InstanceHolder.instance.findDefaultRecord(context);
            }
        }, CallbackAdapter.wrap(listener)).execute();
    }

    public static void submitAction(final Context context, final UserSession info) {
        new CallableTask<>(new Callable<Void>() {
            @Override
            public Void call() {
                // The save runs in the background with no callback, and the null return value is
                // dropped.
                LoginManager.InstanceHolder.instance.saveRecord(context, info);
                return null;
            }
        }, null).execute();
    }

    public static boolean isSessionValid(Context context) {
        // This is the same check as checkSessionState, but it runs on the caller's thread and
        // blocks it.
        return LoginManager.InstanceHolder.instance.validateSession(context);
    }

    public static RequestExecutor startAccountTask(Context context, LoginToken tokenMap, ICallback<Object> listener) {
        // The runner is returned, so the guest auto-login can be cancelled.
        GuestAutoLoginRequest request = GuestAutoLoginRequest.create(context, tokenMap);
        TaskRunner runner = new TaskRunner(context, new CallbackTask<>(context, request, listener));
        runner.start();
        return runner;
    }

    public static RequestExecutor startLocalTask(Context context, String accountName, LoginToken tokenMap, ICallback<Object> listener) {
        // Like startAccountTask, but the account name is also passed to the request.
        TokenLoginRequest request = TokenLoginRequest.create(context, accountName, tokenMap);
        TaskRunner runner = new TaskRunner(context, new CallbackTask<>(context, request, listener));
        runner.start();
        return runner;
    }

    public static RequestExecutor startVerifyTask(Context context, String accessToken, String source, int money, ICallback<RealNameInfo> listener) {
        CashierCheckRequest request = CashierCheckRequest.create(context, accessToken, source);
        // money is set before the runner starts, so the request already carries it.
        request.money = money;
        TaskRunner runner = new TaskRunner(context, new CallbackTask<>(context, request, listener));
        runner.start();
        return runner;
    }

    public static boolean reportEvent(Context context, String screenNo, String event, ICallback<Void> listener) {
        // This sends an empty string as the first factory argument, never reads the access token,
        // and always returns true.
        HttpRequestExecutor.create().request(MobileCodeRequest.create(context, "", screenNo, event), CallbackAdapter.wrap(listener));
        return true;
    }

    public static <T> RequestExecutor startTask(Context context, ContextTask t) {
        // Runs a caller-supplied ContextTask with the same session-restore step used by the login
        // requests.
        TaskRunner runner = new TaskRunner(context, t);
        runner.start();
        return runner;
    }
}
