package com.dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evtalix.sdk.BaseApplication;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Issue 2: MainActivity launched from the manifest creates its SdkInterface and calls init. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityCreatesSdkAndCallsInit() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(BaseApplication.getSdk() instanceof D);
        // init ran through D into the channel module, which asks for READ_PHONE_STATE first
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), started.getComponent().getClassName());
        RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, started).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        helper.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // the listener's result reaches the shell's Logger: initFailed with the empty message of channelInitFail
        boolean initFailed = false;
        for (int i = 0; i < 300 && !initFailed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            initFailed = ShadowLog.getLogsForTag("qianxi_sdk").stream().anyMatch(l -> l.msg.equals("initFailed "));
            if (!initFailed) Thread.sleep(100);
        }
        assertTrue(initFailed);
        activity.finish();
    }
}
