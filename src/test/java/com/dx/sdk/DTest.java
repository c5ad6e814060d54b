package com.dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evtalix.sdk.BaseApplication;
import com.game.base.lib.ISdkListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** D's jobs with the channel module loaded: getUrl from the stand-in server, init, getUtma, channel getters. */
@RunWith(RobolectricTestRunner.class)
public class DTest {

    /** The app's own D, made by MyApplication, whose onApplicationCreate loaded the channel module Weiyou. */
    private static D d() {
        // The cast fails if the application's SDK object is not a D.
        return (D) BaseApplication.getSdk();
    }

    /**
     * The latch lets the callback arrive on any thread. A missing answer fails the test after 30
     * seconds instead of hanging it.
     */
    private String[] getUrl(Activity activity) throws InterruptedException {
        // Slot 0 holds the code as text, slot 1 the JSON.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        d().getUrl(activity, (code, json) -> {
            result[0] = String.valueOf(code);
            result[1] = json;
            done.countDown();
        });
        assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void getUrlGivesTheGamePageOfThisShell() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String[] r = getUrl(activity);
        // Code 1 is success, and the JSON then carries a url field.
        assertEquals("1", r[0]);
        JsonObject json = JsonParser.parseString(r[1]).getAsJsonObject();
        String url = json.get("url").getAsString();
        // computed by the server from what the app sent: the manifest's fusion_game_id and the versionCode
        assertTrue(url, url.startsWith("https://rh-api.example/h5/game?game_id=1001&shell_id=1&"));
    }

    @Test
    public void getUrlReportsTheFailureWhenTheServerGivesNoUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // This changes what this activity's PackageManager reports, so getUrl sends versionCode 0.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = 0; // no shell has versionCode 0: the server answers without app_game_url
        String[] r = getUrl(activity);
        // Code 0 with a msg object is the failure form, and the message text must match exactly.
        assertEquals("0", r[0]);
        assertEquals("{\"msg\":\"无法获取链接信息\"}", r[1]);
    }

    @Test
    public void initEndsInChannelInitFailWithoutTheFusionSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final String[] failed = new String[1];
        // Only initFailed is expected. initSuc fails the test, and the other callbacks are
        // ignored.
        d().init(activity, new ISdkListener() {
            public void initSuc(String s) { fail("initSuc"); }
            public void initFailed(String s) { failed[0] = s; }
            public void onLoginSuc(String s) { }
            public void onLoginFailed(String s) { }
            public void onLogout(boolean b) { }
            public void onPaySuc(String s) { }
            public void onPayFail(String s) { }
            public void onExit() { }
            public void onResult(int i, String s) { }
        });
        // Weiyou's initModule asks for READ_PHONE_STATE through the helper screen; the user allows it
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), started.getComponent().getClassName());
        // setup() brings the helper to the point where it has asked for the permission named in
        // the intent.
        RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, started).setup().get();
        // Granting it in the application too keeps later permission checks in line with the result
        // delivered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        helper.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // goChannelInit waits for get_setting, whose base is empty: no reply, code -1, channelInitFail("")
        for (int i = 0; i < 300 && failed[0] == null; i++) {
            // Replies are posted to the main looper. Idle it each round and sleep so background
            // work can finish, for up to 300 rounds, about 30 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("", failed[0]);
    }

    @Test
    public void getUtmaNeedsAnActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String utma = d().getUtma(activity);
        assertNotNull(utma);
        // The value must be exactly 32 lowercase hex digits.
        assertTrue(utma, utma.matches("[0-9a-f]{32}"));
        // A plain Context must be refused with an exception whose message carries the text checked
        // below.
        try {
            d().getUtma(RuntimeEnvironment.getApplication());
            fail("no throw for a non-Activity context");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("不是一个Activity对象"));
        }
    }
}
