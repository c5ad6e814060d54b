package com.baidu.platformsdk.account;

import static com.baidu.platformsdk.account.ScreenDriver.sms;
import static com.baidu.platformsdk.account.ScreenDriver.user;
import static com.baidu.platformsdk.account.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.baidu.platformsdk.widget.GuestUpgradeFailedDialog;
import com.baidu.platformsdk.widget.GuestUpgradeSuccessDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A guest binds a phone and becomes a full account (GuestUpgradeController), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuestUpgradeTest {

    @Before
    public void setUp() {
        ScreenDriver.initPlatform();
    }

    /** The latest dialog of the type still showing. */
    static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    /** Logs in as a guest and opens the upgrade page with a phone's code typed in. */
    static ScreenDriver upgradeWith(String phone) {
        ScreenDriver login = new ScreenDriver().open();
        login.click("login_guest");
        waitFor(login::finished);
        assertTrue(user().isGuest);

        ScreenDriver s = new ScreenDriver().show(h -> new GuestUpgradeController(h, 1), null);
        s.type("login_by_phone_num", phone).click("login__verification_num_get");
        waitFor(() -> !sms(phone).isEmpty());
        ScreenDriver.settle();
        s.type("login_verification_num", sms(phone)).click("btn_login_by_phone_num");
        return s;
    }

    @Test
    public void guestUpgradesToPhoneAccount() {
        ScreenDriver s = upgradeWith(LoginScreensTest.phone());
        String guestUid = user().accountType;
        waitFor(() -> shown(GuestUpgradeSuccessDialog.class) != null);
        GuestUpgradeSuccessDialog done = shown(GuestUpgradeSuccessDialog.class);
        done.findViewById(s.activity.getResources().getIdentifier("btn_ok", "id", s.activity.getPackageName())).performClick();
        ScreenDriver.idle();

        assertTrue(s.finished());
        assertEquals(0, s.resultCode());
        assertFalse(user().isGuest);
        assertTrue(user().hasPhoneNum);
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
        assertFalse(s.finished());
        assertTrue(user().isGuest);
    }
}
