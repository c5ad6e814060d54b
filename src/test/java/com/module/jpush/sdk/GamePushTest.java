package com.module.jpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valtato.monitor.sdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamePushTest {

    /**
     * Returns what the push receiver logged under the tag motitor_sdk, in log order.
     */
    private static List<String> receiverLog() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("motitor_sdk")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void initThenTagsAndAliasReachTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored utma becomes the alias and also one of the tags.
        SpUtils.setStringValue(app, "utma", "u-77");
        GamePush push = new GamePush();

        push.init(app, null);
        push.addTagsAndAlias(app, "tok-1", "ch-9");
        // Registration and the tag and alias results are delivered through the main looper, so
        // idle it before reading the log.
        shadowOf(Looper.getMainLooper()).idle();

        String regId = push.getRegistrationID(app);
        assertFalse(regId.isEmpty());
        List<String> log = receiverLog();
        assertTrue(log.toString(), log.contains("[onRegister] " + regId));
        // Tags are sent first with sequence 0, and the alias follows with sequence 1.
        String tags = find(log, "[onTagOperatorResult] ");
        assertTrue(tags, tags.contains("sequence=0"));
        assertTrue(tags, tags.contains("u-77") && tags.contains("tok-1") && tags.contains("ch-9"));
        assertTrue(find(log, "[onAliasOperatorResult] ").contains("sequence=1, alias=u-77"));
    }

    @Test
    public void withoutStoredUtmaOnlyTagsAreSet() {
        Application app = RuntimeEnvironment.getApplication();

        // Token and channel are equal here, and the tag set holds the value once.
        new GamePush().addTagsAndAlias(app, "tok-1", "tok-1");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> log = receiverLog();
        assertTrue(find(log, "[onTagOperatorResult] ").contains("tags=[tok-1]"));
        // With no stored utma, no alias operation is sent at all, so find returns the empty
        // string.
        assertEquals("", find(log, "[onAliasOperatorResult] "));
    }

    /**
     * Returns the first message starting with prefix, or the empty string when none does.
     */
    private static String find(List<String> log, String prefix) {
        for (String msg : log) {
            if (msg.startsWith(prefix)) {
                return msg;
            }
        }
        return "";
    }
}
