package com.baidu.platformsdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.SdkDriver;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.ErrorDialogActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.SdkConstants;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.AccessTokenRequest;
import com.baidu.platformsdk.account.login.AutoLoginRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The session with the game platform (stand-in server): Init, encrypted requests, error texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    private Context app;
    private final ProtocolContext pc = ProtocolContext.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No session and no server key at the start, so every test that needs a session opens it
        // itself.
        pc.setSessionKeys(null);
        pc.rsaKey = null;
    }

    /** Runs the request off the main thread as the SDK does and returns it answered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <R extends BaseRequest<?>> R send(final R request) throws Exception {
        // Off the main thread as the SDK runs it; the main looper is idled after so callbacks
        // posted to it have run when the request is returned.
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            @Override
            public Void call() {
                HttpRequestExecutor.create().executeRequest((BaseRequest) request, null);
                return null;
            }
        }).get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /** PlatformSdk.init fills ProtocolContext and opens the session; true once it is open. */
    public static boolean openSession(Context app) throws Exception {
        SdkConstants constants = new SdkConstants();
        constants.appId = 10001;
        constants.appKey = "testappkey";
        constants.channel = "13744";
        constants.domain = SdkConstants.Environment.RELEASE;
        PlatformSdk.init(app, constants);
        ProtocolContext pc = ProtocolContext.getInstance();
        // Up to 600 polls of 50 ms, 30 s in all, idling the main looper each time so init's
        // callbacks can run.
        for (int i = 0; i < 600 && pc.isLoggedOut(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return !pc.isLoggedOut();
    }

    @Test
    public void initInstallsTheServersKeyThenOpensASessionThatLaterRequestsReuse() throws Exception {
        // No stored key beforehand, so the one the server sends must be written during this init.
        app.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit().clear().commit();

        assertTrue(openSession(app));

        assertEquals(10001, pc.lastUpdateTime);
        // the built-in key could not be read by the server: it sent its own (1002 + PubKey), stored here
        assertNotNull(app.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).getString("pkm", null));
        SessionKeys keys = pc.getSessionKeys();
        // A 32-byte encryption key and a 16-byte mac key.
        assertEquals(32, keys.encKey.length);
        assertEquals(16, keys.macKey.length);

        GetConfigRequest config = send(GetConfigRequest.create(app));
        assertEquals(0, config.resultCode);
        // The same object: the request reused the session instead of opening another.
        assertSame(keys, pc.getSessionKeys());
    }

    /** The game's anti-addiction listener: the codes and online times the heartbeat's answers hand it. */
    private static List<Long> antiAddiction() {
        final List<Long> got = new ArrayList<>();
        BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Long onlineTime) {
                // Each answer adds two entries, code then online time: [1, 0] is code 1 at 0 s.
                got.add((long) resultCode);
                got.add(onlineTime);
            }
        });
        return got;
    }

    @Test
    public void encryptedHeartbeatIsAnsweredForTheLoggedInUser() throws Exception {
        assertTrue(openSession(app));
        String token = guestLogin(app);
        List<Long> antiAddiction = antiAddiction();

        OnlineTimeRequest beat = OnlineTimeRequest.create(app, token);
        final Object[] answer = new Object[2];
        // Asynchronous here, unlike send, so the test can see which thread the callback runs on.
        HttpRequestExecutor.create().request(beat, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void extraData) {
                answer[0] = resultCode;
                answer[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        for (int i = 0; i < 600 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, beat.encryptType);
        assertEquals(beat.message, 0, answer[0]);
        assertEquals(Boolean.TRUE, answer[1]);
        // Exactly one beat counted for this new guest's token.
        assertEquals(1, beats(token));
        // a guest has not given its real name: the server's forceRealNameDialog (code 1)
        assertEquals(Arrays.asList(1L, 0L), antiAddiction);
    }

    @Test
    public void heartbeatAtTheServersOnlineLimitAsksTheGameToQuit() throws Exception {
        assertTrue(openSession(app));
        String token = guestLogin(app);
        List<Long> antiAddiction = antiAddiction();
        // Sets the server's online time for this token before the beat.
        new java.net.URL("https://game-pub.example/stand-in/platform/online?token=" + token + "&seconds=10800")
                .openStream().close();

        send(OnlineTimeRequest.create(app, token));

        // the server's quitDialog (code 0) comes before its forceRealNameDialog
        assertEquals(Arrays.asList(0L, 10800L), antiAddiction);
    }

    @Test
    public void serverErrorCodeGivesTheTextOfBdpErrorAndAnUnknownSessionIsDropped() throws Exception {
        // Keys openSession never handed out, so the server does not know this session.
        SessionKeys stale = new SessionKeys();
        stale.encKey = "00000000000000000000000000000000".getBytes("utf-8");
        stale.macKey = new byte[16];
        pc.setSessionKeys(stale);

        GetConfigRequest config = send(GetConfigRequest.create(app));

        assertEquals(2, config.resultCode);
        assertEquals(bdpError(app).getString("2"), config.message);
        // The unknown session is dropped.
        assertTrue(pc.isLoggedOut());
    }

    @Test
    public void initWithNoAccountIdAnswersMinValueInsteadOfDroppingTheCallback() throws Exception {
        // a process restored before the game's init: no account id, no session
        String accountId = pc.accountId;
        // Restored in finally so later tests keep the account id.
        pc.accountId = null;
        // Starts at 1 so the wait ends on any other code.
        final int[] code = {1};
        try {
            PlatformSdk.init(app, (c, m, d) -> code[0] = c, 0);
            SdkDriver.waitFor(() -> code[0] != 1);
        } finally {
            pc.accountId = accountId;
        }
        assertEquals(Integer.MIN_VALUE, code[0]);
        // Init still opens a session once the account id is back.
        assertTrue(openSession(app));
    }

    @Test
    public void serverDialogChoiceReachesTheWaitingRequestAfterTheScreenTurns() {
        final int[] code = {0};
        // The invoker is set on the class, so it outlives the activity that recreate() replaces.
        AssistActivity.setInvoker(new CallbackInvoker((c, m, d) -> code[0] = c, ErrorDialogActivity.class));
        // the dialog of an answer with ErrorCode -5000, as BaseRequest hands it on
        ConfigEntry entry = new ConfigEntry();
        entry.content = "The service is busy, go on?";
        entry.btnOneMsg = "OK";
        entry.btnOneType = 1;
        Intent intent = new Intent(app, AssistActivity.class).putExtra("bundle_key_error_msg", entry);
        // recreate() stands for the screen turning: the new activity builds the dialog again.
        Robolectric.buildActivity(AssistActivity.class, intent).setup().recreate();

        // The latest alert dialog is the recreated activity's.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AssistActivity.RESULT_CONTINUE, code[0]);
    }

    @Test
    public void heartbeatAfterTheServerLogoutEndsTheLocalLogin() throws Exception {
        assertTrue(openSession(app));
        String token = guestLogin(app);
        // The token is accepted before the heartbeat.
        assertEquals(0, send(AccessTokenRequest.create(app, token)).resultCode);

        OnlineTimeRequest beat = send(OnlineTimeRequest.create(app, token));

        // 18: the token is no longer valid; the SDK drops its login
        assertEquals(18, beat.resultCode);
        assertEquals(bdpError(app).getString("18"), beat.message);
        assertNull(LoginManager.InstanceHolder.instance.getLoginUser());
    }

    static JSONObject bdpError(Context app) throws Exception {
        InputStream in = app.getResources().openRawResource(com.dx.sdk.R.raw.bdp_error);
        // "\\A" makes the whole stream one token; an empty resource makes next() throw.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** Logs in as a new guest at the server (guest login online, 61); its access token. */
    public static String guestLogin(Context app) throws Exception {
        AutoLoginRequest login = send(AutoLoginRequest.create(app));
        // Fails with the server's message as the reason.
        assertEquals(login.message, 0, login.resultCode);
        String token = LoginManager.InstanceHolder.instance.getLoginUser().accessToken;
        assertFalse(token.isEmpty());
        return token;
    }

    /** The heartbeats the stand-in server has counted for a token. */
    public static long beats(String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "https://game-pub.example/stand-in/platform/online?token=" + token).openConnection();
        // On an HTTP error status getInputStream throws IOException and the test fails.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getLong("beats");
        }
    }
}
