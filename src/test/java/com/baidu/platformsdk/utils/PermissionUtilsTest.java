package com.baidu.platformsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A runtime permission request: the user's answer reaches the listener once, granted or denied. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {

    @Test
    public void answerReachesTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final List<String> events = new ArrayList<String>();
        PermissionUtils.PermissionListener listener = new PermissionUtils.PermissionListener() {
            @Override
            public void granted() {
                events.add("granted");
            }

            @Override
            public void denied(List<String> deniedList) {
                events.add("denied " + deniedList);
            }
        };

        // Neither storage permission is held yet, so the call returns false and asks for both at
        // once; nothing reaches the listener until the answer below.
        assertFalse(PermissionUtils.requestRuntimePermissions(activity, storage, listener));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // The answer is fed in by hand with request code 1, as the activity would forward it.
        PermissionUtils.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("granted"), events);

        // The same listener is reused, so the first answer is cleared to count only the second.
        events.clear();
        PermissionUtils.requestRuntimePermissions(activity, storage, listener);
        // One refusal out of two is enough for denied(), and the list holds only the refused
        // permission.
        PermissionUtils.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied [" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]"), events);
    }
}
