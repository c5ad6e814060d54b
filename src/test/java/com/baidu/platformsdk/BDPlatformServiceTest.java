package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.platformsdk.protocol.KeepAliveScheduler;
import com.baidu.platformsdk.protocol.SessionTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The keep-alive service: each alarm tick sends the heartbeat and arms the next tick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDPlatformServiceTest {

    @Test
    public void tickSendsTheHeartbeatAndArmsTheNextTick() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SessionTest.openSession(app));
        String token = SessionTest.guestLogin(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Cancels what the session setup armed, so any alarm seen later was armed by the tick.
        KeepAliveScheduler.cancelAlarm(app);
        assertNull(alarms.peekNextScheduledAlarm());

        Intent tick = new Intent("com.baidu.platformsdk.BDPlatformService.tick").setClass(app, BDPlatformService.class);
        // flags 0, startId 1; the intent's action marks it as a tick.
        Robolectric.buildService(BDPlatformService.class, tick).create().startCommand(0, 1);

        long beats = 0;
        // Up to 300 rounds of 100 ms, since the heartbeat is sent on another thread.
        for (int i = 0; i < 300 && beats == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            beats = SessionTest.beats(token);
        }
        // Exactly one: one tick sends one heartbeat.
        assertEquals(1, beats);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull(next);
        assertEquals("com.baidu.platformsdk.BDPlatformService.tick",
                shadowOf(next.operation).getSavedIntent().getAction());
        // the interval the server gave in Init (KeepAliveTime)
        long due = next.getTriggerAtMs() - SystemClock.elapsedRealtime();
        // Time has passed since the alarm was armed, so due may fall below the interval but never
        // above it.
        assertTrue(String.valueOf(due), due > 0 && due <= KeepAliveScheduler.keepAliveTime);
    }
}
