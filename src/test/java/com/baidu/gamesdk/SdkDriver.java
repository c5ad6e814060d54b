package com.baidu.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.platform.SdkManager;
import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.account.LoginActivity;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.protocol.ProtocolContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the game's side of BDGameSDK in tests: init and a guest sign-in against the stand-in server. */
public final class SdkDriver {
    /**
     * Intents drained from Robolectric and not yet taken; static, so it outlives a test and
     * reset() empties it.
     */
    private static final List<Intent> STARTED = new ArrayList<>();

    private SdkDriver() {
    }

    public static BDGameSDKSetting setting() {
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(10001);
        setting.setAppKey("testappkey");
        setting.setMode(BDGameSDKSetting.SDKMode.ONLINE);
        setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        return setting;
    }

    /** BDGameSDK.init as the game calls it; the result code its listener got. */
    public static int init(Activity activity) {
        // MIN_VALUE means no answer yet; any real result code, 0 included, ends the wait.
        final int[] code = {Integer.MIN_VALUE};
        BDGameSDK.init(activity, setting(), new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                code[0] = resultCode;
            }
        });
        // The listener may run later on the main looper, so the code is polled rather than read at
        // once.
        waitFor(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    /**
     * BDGameSDK.login as the game calls it, then the sign-in screen's guest login; the result code
     * the game's listener got.
     */
    public static int guestLogin(Activity game) {
        final int[] code = {Integer.MIN_VALUE};
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                code[0] = resultCode;
            }
        });
        // login only opens the screens; the result arrives once the guest sign-in below completes.
        signInAsGuest();
        waitFor(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    /** On the sign-in screen the platform opened last: the guest login, its result handed back. */
    public static void signInAsGuest() {
        // The host has to exist: LoginActivity's result is handed back to it at the end.
        Intent hostIntent = take(ConcertActivity.class, 0);
        ConcertActivity host = Robolectric.buildActivity(ConcertActivity.class, hostIntent).setup().get();
        Intent signInIntent = take(LoginActivity.class, 0);
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, signInIntent).setup().get();
        // Lets the screen finish its posted work before its buttons are looked up.
        idle();
        // with a stored account the screen offers it first: the player asks for another one
        View change = view(signIn, "btn_change_account");
        // isShown rules out a button that is in the layout but hidden.
        if (change != null && change.isShown()) {
            change.performClick();
            idle();
        }
        View guest = view(signIn, "login_guest");
        assertNotNull("no guest login on the sign-in screen", guest);
        guest.performClick();
        // The screen may finish later, after work on other threads has answered.
        waitFor(signIn::isFinishing);
        // Robolectric does not deliver activity results by itself; this hands LoginActivity's
        // result to the host as the system would.
        shadowOf(host).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
    }

    private static View view(Activity a, String idName) {
        return a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** Every activity started so far, in order (Robolectric keeps one list for the whole app). */
    public static List<Intent> started() {
        Intent i;
        // getNextStartedActivity removes what it returns, so each intent is copied into STARTED
        // only once.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            STARTED.add(i);
        }
        return STARTED;
    }

    /**
     * The first activity of that class started and not taken yet (with that function_code when it
     * is not 0); null when there is none.
     */
    public static Intent find(Class<? extends Activity> type, int functionCode) {
        return find(type.getName(), functionCode);
    }

    public static Intent find(String className, int functionCode) {
        for (Intent i : started()) {
            // 0 matches any function_code; an intent without the extra reads as 0 and matches only
            // a 0 request.
            if (className.equals(i.getComponent().getClassName())
                    && (functionCode == 0 || i.getIntExtra("function_code", 0) == functionCode)) {
                return i;
            }
        }
        return null;
    }

    public static Intent take(Class<? extends Activity> type, int functionCode) {
        return take(type.getName(), functionCode);
    }

    public static Intent take(String className, int functionCode) {
        Intent i = find(className, functionCode);
        assertNotNull(className + " was not started; started: " + STARTED, i);
        // Removed, so the next take of the same class gets the next start, not this one.
        STARTED.remove(i);
        return i;
    }

    /**
     * A fresh start for a test: the SDK's singletons outlive the test's application, so the player,
     * the float view and the container page of the test before are dropped.
     */
    public static void reset() {
        LoginManager.InstanceHolder.instance.clearSession();
        SdkManager.getInstance().release();
        // These would still point at the previous test's container and activity.
        SdkManager.getInstance().launcher.container = null;
        SdkManager.getInstance().launcher.activity = null;
        // Drains Robolectric's queue before clearing, or older intents would reach STARTED on the
        // next drain.
        started();
        STARTED.clear();
    }

    public static UserSession user() {
        return LoginManager.InstanceHolder.instance.getLoginUser();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, 20);
    }

    /** The same, the main looper's clock going stepMs a turn (delayed posts come due). */
    public static void waitFor(Callable<Boolean> condition, long stepMs) {
        // A 30 s wall-clock limit: the test fails instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Moves the looper's clock on, so delayed posts run without waiting real time for
                // them.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
                // Real sleep gives background threads time to answer.
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One last turn runs whatever the final answer posted.
        idle();
    }

    /** Lets the main looper run for that long (delayed posts come due). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Each turn sleeps 20 ms and moves the clock 20 ms, so settle(1500) moves the looper clock
        // by at most about 1500 ms.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection throws on 4xx and 5xx here, which ends as an AssertionError.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                // Decoded as UTF-8 whatever charset the response names.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static boolean sessionOpen() {
        return !ProtocolContext.getInstance().isLoggedOut();
    }
}
