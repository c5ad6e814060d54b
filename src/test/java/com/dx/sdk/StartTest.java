package com.dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.evtalix.sdk.BaseApplication;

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
    public void launcherActivityCreatesSdkAndCallsInit() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(BaseApplication.getSdk() instanceof D);
        // init ran through D into the fusion layer, which answers at once without the channel module
        assertTrue(ShadowLog.getLogsForTag("qianxi_sdk").stream()
                .anyMatch(l -> l.msg.contains("initFailed 拉起 渠道sdk失败")));
        activity.finish();
    }
}
