package com.valtato.monitor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorManageTest {

    @Test
    public void collectInitLoadsBaiduCollectAndEventsReachTheAdSdk() {
        Application app = RuntimeEnvironment.getApplication();
        MonitorManage monitor = MonitorManage.getInstance();

        // The expected log begins with the three setup calls, so collectInit has to run before any
        // event.
        monitor.collectInit(app, "game", "ch-1");
        monitor.collectLogin("phone", "acc-1");
        monitor.collectRegister("phone", "acc-1");
        // Two orders follow, one with the last flag false and one with it true. Together they
        // yield a single PURCHASE and a single COMPLETE_ORDER.
        monitor.collectPay(app, "o-1", "p-1", "gems", 1, "6", "po-1", "s-1", 6f, false);
        monitor.collectOrderId(app, "o-1", "p-1", "gems", 6f);
        monitor.collectPay(app, "o-2", "p-1", "gems", 1, "6", "po-2", "s-1", 6f, true);
        monitor.collectOrderId(app, "o-2", "p-1", "gems", 6f);
        // Levels 2, 3 and 1 produce only one CREATE_ROLE and one UPGRADE below, so one of these
        // calls reports nothing.
        monitor.collectLeval(app, 2, "r-1", "hero", "s-1", "server 1", 100, 0L);
        monitor.collectLeval(app, 3, "r-1", "hero", "s-1", "server 1", 100, 0L);
        monitor.collectLeval(app, 1, "r-1", "hero", "s-1", "server 1", 100, 0L);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduAction")) {
            calls.add(item.msg);
        }
        // The amount 6f is reported as purchase_money 600, that is times 100. The order of calls
        // is part of the check.
        assertEquals(Arrays.asList("setPrintLog false", "init 10002 testbaidukey", "setActivateInterval 7",
                "logAction LOGIN", "logAction REGISTER", "logAction PURCHASE {\"purchase_money\":600}",
                "logAction COMPLETE_ORDER", "logAction CREATE_ROLE", "logAction UPGRADE"), calls);
    }
}
