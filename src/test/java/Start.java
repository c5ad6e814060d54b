import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dx.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The program's start (mvn -o test -Pstart): MyApplication and MainActivity through the launcher intent, the main
 * looper run until getUrl's answer has arrived, then what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launcher intent: " + launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        WebView web = findWebView(activity.getWindow().getDecorView());
        String url = null;
        for (int i = 0; i < 300 && url == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            url = shadowOf(web).getLastLoadedUrl();
            if (url == null) Thread.sleep(100);
        }
        System.out.println("screen: " + activity.getClass().getName() + " showing a WebView");
        System.out.println("WebView loaded URL: " + url);
        if (url != null) {
            try (InputStream in = new URL(url).openStream()) {
                System.out.println("page: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        activity.finish();
    }

    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
