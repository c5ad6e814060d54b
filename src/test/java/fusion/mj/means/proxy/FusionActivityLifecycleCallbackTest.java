package fusion.mj.means.proxy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.dx.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash overlay: the entry activity (meta fusion_entryactivity) gets the welcome picture over its content. */
@RunWith(RobolectricTestRunner.class)
public class FusionActivityLifecycleCallbackTest {

    @Test
    public void entryActivityGetsTheSplashLayerOnce() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        FusionActivityLifecycleCallback callback = new FusionActivityLifecycleCallback();
        // The callback is driven by hand here rather than registered with the Application.
        callback.onActivityStarted(game);
        FrameLayout content = game.findViewById(android.R.id.content);
        View splash = content.findViewWithTag("game_for_splash");
        assertNotNull(splash);
        assertNotNull(splash.getBackground());
        // The splash must be the last child, so it draws above the game's own content.
        assertTrue(content.indexOfChild(splash) == content.getChildCount() - 1);

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is not the entry activity, so it must get no splash.
        callback.onActivityStarted(other);
        assertNull(((FrameLayout) other.findViewById(android.R.id.content)).findViewWithTag("game_for_splash"));
    }
}
