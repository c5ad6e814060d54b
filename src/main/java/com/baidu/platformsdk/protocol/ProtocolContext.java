/*
 * Holds process-wide protocol state in a single shared instance kept by InstanceHolder: app
 * identity, the LoginManager, an RSA key, and the current session keys and token. BaseRequest
 * reads the session keys to fill request headers and to encrypt and decrypt bodies. It calls
 * invalidateLogin, stopService and clearSession when a reply carries result code 18 or 2. The key
 * and token accessors are synchronized on the instance, so they can be replaced while requests on
 * other threads read them. Login and logout actions are delegated to the LoginManager held in
 * platform.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.platform.util.PreferenceStore;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.Passport;
import com.baidu.platformsdk.account.login.LoginToken;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.pay.channel.PayChannelLoader;
import com.baidu.platformsdk.utils.LogUtils;

public final class ProtocolContext {

    /**
     * Each BaseRequest copies this into its appId at construction; it goes into header bytes 42–49
     * and the AppId header.
     */
    public long lastUpdateTime;
    public int platformType;
    /**
     * Sent as the ChannelID header when non-empty; otherwise the channel from config is used.
     */
    public String appId;
    public String appKey;
    public String accountId;
    public ChannelIdReader config = new ChannelIdReader();
    /**
     * Assigned lazily by getPlatformType. Only invalidateLogin checks for null; startPlatform,
     * startKeepAlive, stopService and the other delegating methods use it directly, so it must be
     * set before they are called.
     */
    public LoginManager platform;
    /**
     * RSAPublicKey
     */
    public RsaKeyHolder rsaKey;
    /**
     * 会话密钥
     */
    private SessionKeys sessionKeys;
    /**
     * 会话token
     */
    private String sessionToken = "";

    private ProtocolContext() {
    }

    public static ProtocolContext getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps a nonzero header result code to the (code, text) pair that BaseRequest stores.
     */
    static Pair<Integer, String> resolveError(Context context, int resultCode) {
        ErrorMessages em = new ErrorMessages();
        Pair<Integer, String> result = em.getErrorMessage(context, resultCode);
        return result;
    }

    static void scheduleTask(final Context context) {
        BackgroundTasks bg = new BackgroundTasks();
        bg.schedule(context);
    }

    static void reportEvent(final Context context, final String message) {
        ErrorMessages em = new ErrorMessages();
        em.scheduleUpdate(context, message);
    }

    static void reportStatEvent(final Context context, final String stats) {
        PayChannelLoader drt = new PayChannelLoader();
        drt.storePcv(context, stats);
    }

    public final void startPlatform(Context context, LoginToken loginToken) {
        // The record time is the estimated server time, which is the device clock until ServerTime
        // has been set.
        long time = ServerTime.getServerTime();
        platform.updateRecordTime(context, loginToken, time);
    }

    /**
     * For a non-null user this starts the keep-alive alarm and sends message 74 the first time,
     * tracked by the LoginBefore preference. The user, even null, is then stored on platform.
     */
    public final void startKeepAlive(Context context, UserSession user) {
        if (user != null) {
            Class Klass = getClass();
            Klass.getSimpleName();

            new StringBuilder("start keep alive:").append(SystemClock.elapsedRealtime());
            LogUtils.verbose();

            KeepAliveScheduler.startKeepAlive(context);

            PreferenceStore ps = PreferenceStore.getInstance(context);
            if (!ps.getBoolean("LoginBefore")) {
                MessageUtils.send(context, MessageCodes.create(74));
                ps.putBoolean("LoginBefore", true);
            }
        }
        platform.setLoginUser(context, user);
    }

    /** Stops the heartbeat when the user leaves (login replaced or logged out). */
    public final void stopKeepAlive(Context context, UserSession user) {
        KeepAliveScheduler.cancelAlarm(context);
    }

    public final synchronized void setSessionKeys(final SessionKeys sessionKeys) {
        this.sessionKeys = sessionKeys;
    }

    public final synchronized void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public final Passport getPlatformInfo(Context context, LoginToken token) {
        Passport platformInfo = platform.findRecord(context, token);
        return platformInfo;
    }
    public final synchronized String getSessionToken() {
        String session = sessionToken;
        return session;
    }

    /**
     * Afterwards isLoggedOut is true and BaseRequest.getSessionKey returns null.
     */
    final void clearSession(Context context) {
        KeepAliveScheduler.cancelAlarm(context);
        setSessionKeys(null);
        stopService(context);
    }

    public final void saveLoginUser(Context context, UserSession session) {
        platform.saveLoginUser(context, session);
    }
    /**
     * The first call binds the shared LoginManager and applies its login type. The returned type
     * comes from loadLoginType, and platformType is only logged.
     */
    public final int getPlatformType() {
        if (platform == null) {
            platform = LoginManager.InstanceHolder.instance;
            platform.applyLoginType();
        }
        Log.i("BDPlaform", "BDPlatformType: " + platformType + "_" + platform.loadLoginType());
        return platform.loadLoginType();
    }

    final void stopService(Context context) {
        platform.logout(context);
    }

    public final synchronized SessionKeys getSessionKeys() {
        SessionKeys sessionKeys = this.sessionKeys;
        return sessionKeys;
    }

    final void invalidateLogin(Context context) {
        Log.i("GameService", "ProtocolContext LoginStateInvalid");
        if (platform != null) {
            platform.notifyLoginStateInvalid(context);
        }
    }

    /**
     * Login state here means only whether session keys are set.
     */
    public final synchronized boolean isLoggedOut() {
        return sessionKeys == null;
    }

    static final class InstanceHolder {
        static ProtocolContext instance = new ProtocolContext();
    }
}
