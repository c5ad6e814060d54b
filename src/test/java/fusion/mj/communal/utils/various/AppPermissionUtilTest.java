package fusion.mj.communal.utils.various;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The permission helper: granted at once when held, otherwise asked through RequestPermissionsHelpActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPermissionUtilTest {

    private final String[] perms = {Manifest.permission.READ_PHONE_STATE};
    private final List<String> results = new ArrayList<>();
    /**
     * Records each answer, so a correct run leaves exactly one entry.
     */
    private final AppPermissionUtil.OnPermissionListener listener = new AppPermissionUtil.OnPermissionListener() {
        @Override
        public void onPermissionGranted() {
            results.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            results.add("denied");
        }
    };

    @Test
    public void heldPermissionIsGrantedAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // When the permission is already held, the listener is answered at once and no helper
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        AppPermissionUtil.requestPermissions(activity, perms, false, listener);
        assertEquals("[granted]", results.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedRequestIsReportedByTheHelperScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppPermissionUtil.requestPermissions(activity, perms, false, listener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), started.getComponent().getClassName());
        // Nothing is reported until the helper screen gets the result.
        assertTrue(results.isEmpty());

        // setup() makes the helper ask the system for the permissions passed in the intent.
        RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, started).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(helper).getLastRequestedPermission().requestedPermissions[0]);
        // A refusal under request code 100 reaches the listener once, and the helper then
        // finishes.
        helper.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", results.toString());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void interruptedRequestWithEmptyResultsIsReportedAsDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppPermissionUtil.requestPermissions(activity, perms, false, listener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, started).setup().get();
        // an interrupted request: the system hands back empty arrays
        helper.onRequestPermissionsResult(100, new String[0], new int[0]);
        // Empty result arrays count as denied, never as granted, and the helper still finishes.
        assertEquals("[denied]", results.toString());
        assertTrue(helper.isFinishing());
    }
}
