package com.baidu.platform.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.SdkDriver;
import com.baidu.platform.GamePlatform;
import com.baidu.platform.SdkManager;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.util.SdkEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The float icon, its container pages and their JS bridge, as the game has them after a guest login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatViewTest {
    private Activity game;

    private Sensor accelerometer;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone has an accelerometer: the float view listens to it for shakes
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        SdkDriver.reset();
        SdkDriver.init(game);
        assertEquals(0, SdkDriver.guestLogin(game));
        // the operate answer (the player's page, the announcement) arrives after the login; a
        // second later the announcement opens and the icon takes the player's page
        SdkDriver.waitFor(() -> container(10002) != null);
    }

    private FloatView floatView() {
        FloatView fv = SdkManager.getInstance().currentPage;
        assertNotNull("no float view", fv);
        return fv;
    }

    private static Intent container(int functionCode) {
        return SdkDriver.find(BDContainerActivity.class, functionCode);
    }

    private static WebView webViewOf(Activity page) {
        return page.findViewById(page.getResources().getIdentifier("float_web_view", "id", page.getPackageName()));
    }

    private static void touch(FloatView fv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        fv.touchListener.onTouch(fv.container, e);
        SdkDriver.idle();
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    @Test
    public void announcementOpensOnceAfterLogin() {
        SdkDriver.settle(1500);
        int count = 0;
        for (Intent i : SdkDriver.started()) {
            if (i.getIntExtra("function_code", 0) == 10002) {
                count++;
            }
        }
        assertEquals(1, count);
        BDContainerActivity page = Robolectric.buildActivity(BDContainerActivity.class, container(10002)).setup().get();
        WebView web = webViewOf(page);
        assertEquals(FloatView.sharedInfo.announceUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(SdkDriver.get(FloatView.sharedInfo.announceUrl).contains("app 10001"));
    }

    @Test
    public void announcementBridgeGivesTheTokenOnlyToTheAnnouncementSite() {
        BDContainerActivity page = Robolectric.buildActivity(BDContainerActivity.class, container(10002)).setup().get();
        WebView web = webViewOf(page);
        AnnounceWebView.JsBridge bridge = (AnnounceWebView.JsBridge) shadowOf(web).getJavascriptInterface("BaiduMobileGameJsBridge");
        // the player follows a link to another site: it is loaded in the same view, bridge attached
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/page", null);
        assertEquals("", bridge.getAccessToken());
        shadowOf(web).getWebViewClient().onPageStarted(web, FloatView.sharedInfo.announceUrl, null);
        assertEquals(BDGameSDK.getLoginAccessToken(), bridge.getAccessToken());
    }

    @Test
    public void tapOpensTheProfilePageInTheContainer() {
        FloatView fv = floatView();
        SdkDriver.waitFor(() -> fv.iconView != null && fv.iconView.getWidth() > 0
                && fv.iconView.getWidth() == fv.iconView.getHeight());
        float[] at = centre(fv.container);
        touch(fv, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(fv, MotionEvent.ACTION_UP, at[0], at[1]);
        Intent page = container(10001);
        assertNotNull("the container was not opened", page);
        String url = page.getStringExtra("bdp_operate_url");
        assertEquals("https://game-pub.example/op/profile.html?uid=" + BDGameSDK.getLoginUid(), url);
        BDContainerActivity container = Robolectric.buildActivity(BDContainerActivity.class, page).setup().get();
        WebView web = webViewOf(container);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(SdkDriver.get(url).contains(BDGameSDK.getLoginUid()));
    }

    @Test
    public void jsBridgeGivesTheTokenShowsToastsAndSwitchesAccount() throws Exception {
        final int[] switched = {Integer.MIN_VALUE};
        BDGameSDK.setSuspendWindowChangeAccountListener(game, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switched[0] = resultCode;
            }
        });
        floatView().openUrlActivity("https://game-pub.example/op/profile.html?uid=" + BDGameSDK.getLoginUid());
        BDContainerActivity container = Robolectric.buildActivity(BDContainerActivity.class, container(10001)).setup().get();
        WebView web = webViewOf(container);
        FloatWebView.JsBridge bridge = (FloatWebView.JsBridge) shadowOf(web).getJavascriptInterface("BaiduMobileGameJsBridge");

        assertEquals(BDGameSDK.getLoginAccessToken(), bridge.getAccessToken());
        bridge.showToast("hello");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals("hello", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(container.getResources().getIdentifier("textView", "id", container.getPackageName()))).getText().toString());

        String oldUid = BDGameSDK.getLoginUid();
        bridge.changeAccount();
        assertTrue(container.isFinishing());
        SdkDriver.signInAsGuest();
        SdkDriver.waitFor(() -> switched[0] != Integer.MIN_VALUE);
        assertEquals(0, switched[0]);
        assertNotNull(BDGameSDK.getLoginUid());
    }

    @Test
    public void playerPageKeepsItsOwnSiteAndLeavesOtherSitesToTheBrowser() {
        String profile = "https://game-pub.example/op/profile.html?uid=" + BDGameSDK.getLoginUid();
        floatView().openUrlActivity(profile);
        BDContainerActivity container = Robolectric.buildActivity(BDContainerActivity.class, container(10001)).setup().get();
        WebView web = webViewOf(container);
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/page"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(container.getPackageManager()).addResolveInfoForIntent(browse, browser);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals(profile, shadowOf(web).getLastLoadedUrl());
        List<Intent> started = SdkDriver.started();
        assertEquals("https://other.example/page", started.get(started.size() - 1).getDataString());
        // a page of its own site still opens in the view
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game-pub.example/op/gift.html");
        assertEquals("https://game-pub.example/op/gift.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageOpenedSoonAfterAnotherIsNotFailedByTheFirstPagesTimer() {
        floatView().openUrlActivity("https://game-pub.example/op/profile.html?uid=" + BDGameSDK.getLoginUid());
        BDContainerActivity container = Robolectric.buildActivity(BDContainerActivity.class, container(10001)).setup().get();
        WebView web = webViewOf(container);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://game-pub.example/op/profile.html", null);
        client.onPageFinished(web, "https://game-pub.example/op/profile.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the player opens the gift page; it takes 4 s to load
        client.onPageStarted(web, "https://game-pub.example/op/gift.html", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        client.onPageFinished(web, "https://game-pub.example/op/gift.html");
        assertEquals(View.VISIBLE, web.getVisibility());
        // a page that never finishes still fails after 8 s
        client.onPageStarted(web, "https://game-pub.example/op/slow.html", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void downloadOfAnApkAlreadyThereHandsItToTheInstallerThroughTheProvider() throws Exception {
        floatView().openUrlActivity("https://game-pub.example/op/profile.html?uid=" + BDGameSDK.getLoginUid());
        BDContainerActivity container = Robolectric.buildActivity(BDContainerActivity.class, container(10001)).setup().get();
        // the path and the provider's roots are fixed once per process; the sandbox keeps them from
        // an earlier test's storage
        SdkEnvironment.downloadPath = Environment.getExternalStorageDirectory() + "/com.baidu.gamesdk/sdk/download/";
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File apk = new File(SdkEnvironment.downloadPath + "game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[16]);
        shadowOf(webViewOf(container)).getDownloadListener().onDownloadStart("https://game-pub.example/dl/game.apk",
                "", "", "application/vnd.android.package-archive", 16);
        List<Intent> started = SdkDriver.started();
        Intent install = started.get(started.size() - 1);
        assertEquals("content://com.dx.sdk.fusion.fileprovider/sdk_download/game.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void sessionFailureFromThePageReachesTheSessionListener() {
        final int[] invalid = {Integer.MIN_VALUE};
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                invalid[0] = resultCode;
            }
        });
        floatView().openUrlActivity(null);
        BDContainerActivity container = Robolectric.buildActivity(BDContainerActivity.class, container(10001)).setup().get();
        WebView web = webViewOf(container);
        FloatWebView.JsBridge bridge = (FloatWebView.JsBridge) shadowOf(web).getJavascriptInterface("BaiduMobileGameJsBridge");
        bridge.sessionFailedCallBack();
        SdkDriver.idle();
        assertEquals(0, invalid[0]);
        assertTrue(container.isFinishing());
    }

    @Test
    public void dragOntoTheCloseTargetHidesTheIconAndAShakeBringsItBack() throws Exception {
        FloatView fv = floatView();
        SdkDriver.waitFor(() -> fv.iconView != null && fv.iconView.getVisibility() == View.VISIBLE);
        View container = fv.container;
        float[] from = centre(container);
        touch(fv, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(fv, MotionEvent.ACTION_MOVE, from[0] + 40, from[1] + 40);
        Field closeIcon = FloatView.class.getDeclaredField("closeIcon");
        closeIcon.setAccessible(true);
        float[] target = centre((View) closeIcon.get(fv));
        touch(fv, MotionEvent.ACTION_MOVE, target[0], target[1]);
        touch(fv, MotionEvent.ACTION_UP, target[0], target[1]);
        assertFalse(container.isAttachedToWindow());

        // shakes: the accelerometer swings hard, 7 times, at least 50 ms apart
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        for (int i = 0; i < 8; i++) {
            float g = i % 2 == 0 ? 30f : -30f;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {g, g, g}).build());
            Thread.sleep(60);
        }
        SdkDriver.idle();
        assertNotNull(fv.container);
        assertTrue(fv.container.isAttachedToWindow());
    }

    private static String iconName(FloatView fv) {
        return fv.context.getResources().getResourceEntryName(shadowOf(fv.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unreadMessagesBroadcastPutsTheHintOnTheIcon() {
        FloatView fv = floatView();
        SdkDriver.waitFor(() -> fv.iconView != null && fv.iconView.getVisibility() == View.VISIBLE);
        assertFalse(iconName(fv), iconName(fv).endsWith("_hint"));
        // the H5 page reports unread messages (refreshUnReadMessage), the push receiver too
        GamePlatform.setUnreadCount(3);
        SdkDriver.idle();
        assertEquals(3, FloatView.sharedInfo.unreadCount);
        // the icon in its hint state (still or animated)
        assertTrue(iconName(fv), iconName(fv).endsWith("_hint"));
    }
}
