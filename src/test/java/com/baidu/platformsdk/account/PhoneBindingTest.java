package com.baidu.platformsdk.account;

import static com.baidu.platformsdk.account.ScreenDriver.sms;
import static com.baidu.platformsdk.account.ScreenDriver.user;
import static com.baidu.platformsdk.account.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone to the account and changing the bound phone, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneBindingTest {

    @Before
    public void setUp() {
        ScreenDriver.initPlatform();
    }

    @Test
    public void bindPhone() {
        ScreenDriver login = new ScreenDriver().open();
        // A guest account has no phone, which binding needs.
        login.click("login_guest");
        waitFor(login::finished);
        assertFalse(user().hasPhoneNum);

        Bundle args = new Bundle();
        args.putInt("bundle_key_binding_type", 0);
        ScreenDriver s = new ScreenDriver().show(BindPhoneController::new, args);
        String phone = LoginScreensTest.phone();
        s.type("edtPhoneNo", phone).click("btnGetVerifycode");
        waitFor(() -> !sms(phone).isEmpty());
        // A code sure to differ from the one sent: 1111 if the SMS is 0000, otherwise 0000.
        s.type("edtVerifycode", "0000".equals(sms(phone)) ? "1111" : "0000").click("btnSubmit");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        s.type("edtVerifycode", sms(phone)).click("btnSubmit");
        // Success replaces the form with a page holding btnOk, so the wait is for that view, not a
        // toast.
        waitFor(() -> s.activity.findViewById(s.activity.getResources()
                .getIdentifier("btnOk", "id", s.activity.getPackageName())) != null);
        // Masked as the first three digits, four stars and the last four. For example, 13900012345
        // shows as 139****2345.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) s.view("txtAccount")).getText().toString());
        assertTrue(user().hasPhoneNum);
        s.click("btnOk");
        // click idles the looper, so the activity is already finishing here.
        assertTrue(s.finished());
        assertEquals(0, s.resultCode());
    }

    @Test
    public void changeBoundPhone() {
        // Changing needs an account bound to a phone. After loginByPhone the session's user name
        // is that phone.
        StoredAccountTest.loginByPhone();
        String oldPhone = user().userName;

        ScreenDriver s = new ScreenDriver().show(CheckPhoneController::new, null);
        // No number is typed: the code goes to the phone already bound to the session.
        s.click("btnGetVerifycode");
        waitFor(() -> !sms(oldPhone).isEmpty());
        ScreenDriver.settle();
        assertEquals(oldPhone.substring(0, 3) + "****" + oldPhone.substring(7),
                ((TextView) s.view("txtBindedPhone")).getText().toString());
        s.type("edtVerifycode", sms(oldPhone)).click("btnNext");
        // The old phone's code passes, and the page for the new phone, with btnSubmit, follows.
        waitFor(() -> s.activity.findViewById(s.activity.getResources()
                .getIdentifier("btnSubmit", "id", s.activity.getPackageName())) != null);

        String newPhone = LoginScreensTest.phone();
        s.type("edtPhoneNo", newPhone).click("btnGetVerifycode");
        waitFor(() -> !sms(newPhone).isEmpty());
        s.type("edtVerifycode", sms(newPhone)).click("btnSubmit");
        waitFor(() -> s.activity.findViewById(s.activity.getResources()
                .getIdentifier("btnOk", "id", s.activity.getPackageName())) != null);
        // After the change, the session's user name is the new phone.
        assertEquals(newPhone, user().userName);
        s.click("btnOk");
        assertEquals(0, s.resultCode());
    }
}
