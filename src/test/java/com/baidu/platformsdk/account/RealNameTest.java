package com.baidu.platformsdk.account;

import static com.baidu.platformsdk.account.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.platformsdk.authenticate.RealNameAuthController;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.protocol.SwitchConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The real-name check before a payment (CashierCheck, the auth page), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameTest {

    @Before
    public void setUp() {
        ScreenDriver.initPlatform();
        // the Init answer's sdk_RealNameAuth Open
        SwitchConfig.SingletonHolder.INSTANCE.ssoEnabled = true;
    }

    @After
    public void tearDown() {
        // SwitchConfig is a singleton, so the switch is put back for the tests that follow.
        SwitchConfig.SingletonHolder.INSTANCE.ssoEnabled = false;
    }

    /**
     * Starts one real-name check. Each callback adds "success flow" to the list, which stays empty
     * until the check ends.
     */
    private static List<String> check(ScreenDriver s) {
        List<String> results = new ArrayList<>();
        RealNameAuthController c = new RealNameAuthController(s.host, (success, flow, reason) -> results.add(success + " " + flow));
        c.mustAuth = false;
        c.sceneType = 600;
        c.start();
        return results;
    }

    /** The user fills the auth page's form; the page hands the answer to the JS bridge. */
    private static String submitForm(String url) throws Exception {
        // Posts a fixed name and ID number form-encoded. The greedy group returns everything up to
        // the last "')" of the script call on that line.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("name=%E5%BC%A0%E4%B8%89&idNo=11010119900307001X".getBytes(StandardCharsets.UTF_8));
        }
        String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("onRealNameAuthResult\\('(.*)'\\)").matcher(page);
        // The page is the failure message, so an answer without the call shows what the server
        // sent.
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void realNameCheckOpensAuthPageUntilPassed() throws Exception {
        StoredAccountTest.loginByPhone();
        // the auth page is only created, not laid out: its layout listener sets sizes on every pass
        ScreenDriver s = new ScreenDriver();
        s.activity = Robolectric.buildActivity(Activity.class).create().get();
        FrameLayout frame = new FrameLayout(s.activity);
        s.activity.setContentView(frame);
        s.host = PageHost.create(s.activity, frame);
        List<String> results = check(s);
        waitFor(() -> s.activity.findViewById(s.activity.getResources()
                .getIdentifier("webView", "id", s.activity.getPackageName())) != null);
        WebView web = s.view("webView");
        String url = shadowOf(web).getLastLoadedUrl();
        // The auth page is loaded with the session's token in its query.
        assertTrue(url, url.contains("/stand-in/account/realname?token="));
        // While the page is open the check gives no result.
        assertTrue(results.isEmpty());

        // Found under its registered name and called by reflection, as the page's script would
        // call it.
        Object bridge = shadowOf(web).getJavascriptInterface("BaiduMobileGameJsBridge");
        Method onResult = bridge.getClass().getMethod("onRealNameAuthResult", String.class);
        onResult.invoke(bridge, submitForm(url));
        // Exactly one callback: success, flow 0.
        assertEquals("[true 0]", results.toString());

        // the server keeps it: the next check passes without the page
        List<String> again = check(s);
        // Without the page the answer comes from the server on another thread, so it is waited
        // for.
        waitFor(() -> !again.isEmpty());
        assertEquals("[true 0]", again.toString());
    }
}
