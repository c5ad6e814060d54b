package com.dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.game.base.lib.ISdkListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** D's jobs that run without the channel module: getUrl from the stand-in server, init, getUtma, channel getters. */
@RunWith(RobolectricTestRunner.class)
public class DTest {

    private final D d = new D();

    private String[] getUrl(Activity activity) throws InterruptedException {
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        d.getUrl(activity, (code, json) -> {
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
        assertEquals("1", r[0]);
        JsonObject json = JsonParser.parseString(r[1]).getAsJsonObject();
        String url = json.get("url").getAsString();
        // computed by the server from what the app sent: the manifest's fusion_game_id and the versionCode
        assertTrue(url, url.startsWith("https://rh-api.example/h5/game?game_id=1001&shell_id=1&"));
    }

    @Test
    public void getUrlReportsTheFailureWhenTheServerGivesNoUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = 0; // no shell has versionCode 0: the server answers without app_game_url
        String[] r = getUrl(activity);
        assertEquals("0", r[0]);
        assertEquals("{\"msg\":\"无法获取链接信息\"}", r[1]);
    }

    @Test
    public void initWithoutTheChannelModuleFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final String[] failed = new String[1];
        d.init(activity, new ISdkListener() {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拉起 渠道sdk失败", failed[0]);
    }

    @Test
    public void getUtmaNeedsAnActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String utma = d.getUtma(activity);
        assertNotNull(utma);
        assertTrue(utma, utma.matches("[0-9a-f]{32}"));
        try {
            d.getUtma(RuntimeEnvironment.getApplication());
            fail("no throw for a non-Activity context");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("不是一个Activity对象"));
        }
    }

    @Test
    public void channelGettersFallBackWithoutTheChannelModule() {
        assertEquals(0, d.getChannelId());
        assertEquals("", d.getChannelName());
        assertEquals("0", d.getChannelVersion());
        assertEquals("0", d.getPackageId());
    }
}
