package com.baidu.platformsdk.account;

import static com.baidu.platformsdk.account.ScreenDriver.sms;
import static com.baidu.platformsdk.account.ScreenDriver.user;
import static com.baidu.platformsdk.account.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.widget.GuestUpgradeFailedDialog;
import com.baidu.platformsdk.widget.GuestUpgradeSuccessDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A guest binds a phone and becomes a full account (VisitorBindActivity's GuestUpgradeController), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuestUpgradeTest {
    private Activity relay;
    private Intent upgradeIntent;
    /**
     * MIN_VALUE until the bind callback has run.
     */
    private int callbackCode = Integer.MIN_VALUE;

    @Before
    public void setUp() {
        ScreenDriver.initPlatform();
    }

    /** The latest dialog of the type still showing. */
    static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // Later matches overwrite earlier ones, so the last one shown of that type wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    /** Logs in as a guest, opens the upgrade as the float view does (bindGuestAccount), types a phone's code. */
    ScreenDriver upgradeWith(String phone) {
        ScreenDriver login = new ScreenDriver().open();
        login.click("login_guest");
        waitFor(login::finished);
        assertTrue(user().isGuest);

        Application app = RuntimeEnvironment.getApplication();
        // The callback keeps the code, checked after the relay gets the page's result.
        PlatformSdk.getInstance().bindGuestAccount(app, (code, desc, data) -> callbackCode = code, 1);
        // bindGuestAccount goes through ConcertActivity, which starts VisitorBindActivity for a
        // result.
        relay = Robolectric.buildActivity(ConcertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Keeps the request code that receiveResult needs to route the result back.
        upgradeIntent = shadowOf(relay).getNextStartedActivityForResult().intent;
        assertEquals(VisitorBindActivity.class.getName(), upgradeIntent.getComponent().getClassName());
        ScreenDriver s = new ScreenDriver();
        s.activity = Robolectric.buildActivity(VisitorBindActivity.class, upgradeIntent).setup().get();
        ScreenDriver.idle();
        s.type("login_by_phone_num", phone).click("login__verification_num_get");
        waitFor(() -> !sms(phone).isEmpty());
        ScreenDriver.settle();
        s.type("login_verification_num", sms(phone)).click("btn_login_by_phone_num");
        return s;
    }

    @Test
    public void guestUpgradesToPhoneAccount() {
        ScreenDriver s = upgradeWith(LoginScreensTest.phone());
        // Read before the upgrade; it must be the same afterwards.
        String guestUid = user().accountType;
        waitFor(() -> shown(GuestUpgradeSuccessDialog.class) != null);
        GuestUpgradeSuccessDialog done = shown(GuestUpgradeSuccessDialog.class);
        done.findViewById(s.activity.getResources().getIdentifier("btn_ok", "id", s.activity.getPackageName())).performClick();
        ScreenDriver.idle();

        assertTrue(s.finished());
        // the system hands the page's result back to the relay, which calls the caller back
        shadowOf(relay).receiveResult(upgradeIntent, shadowOf(s.activity).getResultCode(),
                shadowOf(s.activity).getResultIntent());
        assertEquals(0, callbackCode);
        assertFalse(user().isGuest);
        assertTrue(user().hasPhoneNum);
        // The upgrade keeps the account, so accountType is unchanged.
        assertEquals(guestUid, user().accountType);
    }

    @Test
    public void phoneOfAnotherAccountRefused() {
        String phone = LoginScreensTest.phone();
        // the phone already has its account
        ScreenDriver first = new ScreenDriver().open();
        first.type("login_by_phone_num", phone).click("login__verification_num_get");
        waitFor(() -> !sms(phone).isEmpty());
        ScreenDriver.settle();
        first.agree().type("login_verification_num", sms(phone)).click("btn_login_by_phone_num");
        waitFor(first::finished);
        ScreenDriver.forgetDevice();

        ScreenDriver s = upgradeWith(phone);
        waitFor(() -> shown(GuestUpgradeFailedDialog.class) != null);
        // On refusal the page stays open and the player stays a guest.
        assertFalse(s.finished());
        assertTrue(user().isGuest);
    }
}
