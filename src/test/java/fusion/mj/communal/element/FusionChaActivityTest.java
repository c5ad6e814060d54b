package fusion.mj.communal.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The H5 pay page: loads its URL as "Android", offers the page the webView bridge, and closes with RESULT_FIRST_USER. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FusionChaActivityTest {

    @Test
    public void loadsThePayPageAndClosesWithFirstUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FusionChaActivity.class)
                .putExtra("url", "https://rh-api.example/h5/game?game_id=1001&shell_id=1&channel=pay");
        // By the end of setup() the URL from the extra has been loaded.
        FusionChaActivity activity = Robolectric.buildActivity(FusionChaActivity.class, intent).setup().get();

        ShadowWebView web = shadowOf(activity.chaView.getWebView());
        assertEquals("https://rh-api.example/h5/game?game_id=1001&shell_id=1&channel=pay", web.getLastLoadedUrl());
        // The User-Agent is sent as an extra request header with the value Android.
        assertEquals("Android", web.getLastAdditionalHttpHeaders().get("User-Agent"));
        // The page reaches the bridge under the name webView, so renaming it breaks the page's
        // calls.
        Object bridge = web.getJavascriptInterface("webView");
        assertNotNull(bridge);
        assertTrue(activity.chaView.getWebView().getSettings().getJavaScriptEnabled());

        // Closing with the button must return RESULT_FIRST_USER, not RESULT_OK or RESULT_CANCELED.
        activity.chaView.closeBtnImg.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }

    @Test
    public void payConfirmFromThePageFinishes() throws Exception {
        // about:blank is enough here, because this test only uses the bridge.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FusionChaActivity.class).putExtra("url", "about:blank");
        FusionChaActivity activity = Robolectric.buildActivity(FusionChaActivity.class, intent).setup().get();
        WebView webView = activity.chaView.getWebView();
        Object bridge = shadowOf(webView).getJavascriptInterface("webView");
        // The method is looked up by name through reflection, as the page would call it. It must
        // stay public and named PayConfirm.
        bridge.getClass().getMethod("PayConfirm").invoke(bridge);
        assertTrue(activity.isFinishing());
    }
}
