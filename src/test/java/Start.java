import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dx.sdk.MainActivity;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The program's start (mvn -o test -Pstart): MyApplication and MainActivity through the launcher intent, the
 * permission screen init opens answered as allowed, the main looper run until getUrl's and init's answers have
 * arrived (each listener result is printed by the shell's Logger), then what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Prints Android log lines to the console as they arrive, which is how the listener
        // results become visible.
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launcher intent: " + launch);
        // setup() runs create, start and resume, so init has begun here and its permission screen
        // is already queued.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // init asks for READ_PHONE_STATE on the permission screen first: the user allows it
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // Only the permission screen is answered; any other started activity is left alone.
        if (asked != null && RequestPermissionsHelpActivity.class.getName().equals(asked.getComponent().getClassName())) {
            String[] perms = asked.getStringArrayExtra("permissions");
            System.out.println("screen: " + asked.getComponent().getClassName() + " asking " + Arrays.toString(perms) + ": allowed");
            RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, asked).setup().get();
            // Granted before the result is delivered, so a permission check made inside the
            // callback also sees them allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
            int[] granted = new int[perms.length]; // each PackageManager.PERMISSION_GRANTED (0)
            // Called directly, as the system would after the user answers its dialog.
            helper.onRequestPermissionsResult(100, perms, granted);
        }
        WebView web = findWebView(activity.getWindow().getDecorView());
        String url = null;
        boolean initAnswered = false;
        // At most 300 rounds of about 100 ms, roughly 30 s; after that it goes on, and url may
        // still be null.
        for (int i = 0; i < 300 && (url == null || !initAnswered); i++) {
            // Runs work posted to the main thread, where answers from background threads arrive.
            shadowOf(Looper.getMainLooper()).idle();
            url = shadowOf(web).getLastLoadedUrl();
            initAnswered = ShadowLog.getLogsForTag("qianxi_sdk").stream()
                    .anyMatch(l -> l.msg.startsWith("initSuc") || l.msg.startsWith("initFailed"));
            // Real time has to pass for network answers on other threads; idling alone does not
            // wait for them.
            if (url == null || !initAnswered) Thread.sleep(100);
        }
        System.out.println("screen: " + activity.getClass().getName() + " showing a WebView");
        System.out.println("WebView loaded URL: " + url);
        // A null url skips the fetch instead of failing.
        if (url != null) {
            try (InputStream in = new URL(url).openStream()) {
                System.out.println("page: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        activity.finish();
    }

    /**
     * Depth-first search of the view tree: the first WebView found, or null when there is none.
     */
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
