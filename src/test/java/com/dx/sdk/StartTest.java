package com.dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evtalix.sdk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity, launched from the manifest, creates its SdkInterface and loads the game page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityCreatesSdkAndLoadsTheGamePage() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The launch intent comes from the manifest, so this proves MainActivity is the launcher
        // entry.
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, and with them the SDK creation and the URL
        // request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(BaseApplication.getSdk() instanceof D);
        // the shell loads the game page from getUrl's URL (the stand-in server's answer) in its WebView
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String url = null;
        // The URL arrives asynchronously, so idle the main looper and poll up to 300 times, about
        // 30 seconds.
        for (int i = 0; i < 300 && url == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            url = shadowOf(page).getLastLoadedUrl();
            if (url == null) Thread.sleep(100);
        }
        // The match is exact, so any extra or reordered query parameter fails it.
        assertEquals("https://rh-api.example/h5/game?game_id=1001&shell_id=1&channel=vyou", url);
        activity.finish();
    }
}
