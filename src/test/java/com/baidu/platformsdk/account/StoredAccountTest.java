package com.baidu.platformsdk.account;

import static com.baidu.platformsdk.account.ScreenDriver.sms;
import static com.baidu.platformsdk.account.ScreenDriver.user;
import static com.baidu.platformsdk.account.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.widget.RegisterSuccessDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The account stored on the device: auto login on the next start, switching away from it, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoredAccountTest {

    @Before
    public void setUp() {
        ScreenDriver.initPlatform();
    }

    /** Logs in with a new phone through the login page, as a first start does. */
    static String loginByPhone() {
        ScreenDriver s = new ScreenDriver().open();
        String phone = LoginScreensTest.phone();
        s.type("login_by_phone_num", phone).click("login__verification_num_get");
        waitFor(() -> !sms(phone).isEmpty());
        ScreenDriver.settle();
        // A new phone gets a new account, and the privacy box must be ticked before logging in.
        s.agree().type("login_verification_num", sms(phone)).click("btn_login_by_phone_num");
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        // The session's user name is the phone, which other tests read from user().userName.
        return user().accountInfo.uid;
    }

    @Test
    public void autoLoginWithStoredAccountOnNextStart() {
        String uid = loginByPhone();
        // Only the user in memory is cleared. The stored account stays, so the next open logs in
        // by itself.
        LoginManager.InstanceHolder.instance.clearSession();

        ScreenDriver s = new ScreenDriver().open();
        // Checked before the wait: the button shows while auto login is still running.
        assertEquals(android.view.View.VISIBLE, s.view("btn_change_account").getVisibility());
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        assertEquals(uid, user().accountInfo.uid);
    }

    @Test
    public void changeAccountStopsAutoLoginAndLogsInAnother() {
        String first = loginByPhone();
        LoginManager.InstanceHolder.instance.clearSession();

        ScreenDriver s = new ScreenDriver().open();
        s.click("btn_change_account");
        // About 1.5 s in all, so an auto login that was not stopped would have finished by the
        // asserts.
        ScreenDriver.settle();
        ScreenDriver.settle();
        ScreenDriver.settle();
        assertFalse(s.finished());
        assertNull(user());

        String phone = LoginScreensTest.phone();
        s.type("login_by_phone_num", phone).click("login__verification_num_get");
        waitFor(() -> !sms(phone).isEmpty());
        ScreenDriver.settle();
        // No agree(): the box stays ticked from the first login.
        s.type("login_verification_num", sms(phone)).click("btn_login_by_phone_num");
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        assertFalse(first.equals(user().accountInfo.uid));
    }

    /** Registers a new user name on the register page, as a first start does; the page keeps it in the list. */
    static String registerOnScreen() {
        ScreenDriver s = new ScreenDriver().open();
        s.click("title").click("btn_register");
        String name = LoginScreensTest.unique("sw");
        // An earlier registration may have left a dialog. Waiting for a different instance catches
        // this registration's one.
        RegisterSuccessDialog before = GuestUpgradeTest.shown(RegisterSuccessDialog.class);
        s.type("login_username", name).type("login_password", "abc12345").agree().click("btn_login");
        waitFor(() -> GuestUpgradeTest.shown(RegisterSuccessDialog.class) != before);
        GuestUpgradeTest.shown(RegisterSuccessDialog.class).findViewById(s.activity.getResources()
                .getIdentifier("btn_login", "id", s.activity.getPackageName())).performClick();
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        assertEquals(name, user().userName);
        return name;
    }

    @Test
    public void switchToAnotherStoredAccount() {
        String first = registerOnScreen();
        // forgetDevice removes only its three files, not the login page's shared preferences, so
        // both names stay in its list.
        ScreenDriver.forgetDevice();
        String second = registerOnScreen();
        LoginManager.InstanceHolder.instance.clearSession();

        // the next start logs in the second; the user changes to the first, kept in the list
        ScreenDriver s = new ScreenDriver().open();
        s.click("btn_change_account").click("login_username_down");
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = options.getContentView().findViewById(s.activity.getResources()
                .getIdentifier("listView", "id", s.activity.getPackageName()));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds the first name; the newer name is row 0.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(s.activity.getResources().getIdentifier("item_text", "id", s.activity.getPackageName())).performClick();
        ScreenDriver.idle();
        assertEquals(first, ((TextView) s.view("login_username")).getText().toString());

        s.click("btn_login");
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        assertEquals(first, user().userName);
        assertFalse(second.equals(user().userName));
    }

    /** The key under which the login page keeps the stored password of a user name. */
    static String storedPasswordKey(SharedPreferences prefs, String name) {
        // The first entry whose value is the name, with sp_username swapped for sp_pwd in its key.
        // get() throws if no entry holds the name.
        return prefs.getAll().entrySet().stream().filter(e -> name.equals(e.getValue())).findFirst()
                .get().getKey().replace("sp_username", "sp_pwd");
    }

    @Test
    public void loginWithAChangedPasswordStoresTheNewOne() {
        String name = registerOnScreen();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("username_password_login", 0);
        // commit writes synchronously, so the page opened below reads the old password.
        prefs.edit().putString(storedPasswordKey(prefs, name), "old12345").commit();
        LoginManager.InstanceHolder.instance.clearSession();

        // the password was changed elsewhere: the user types the new one over the stored old one
        ScreenDriver s = new ScreenDriver().open();
        s.click("btn_change_account").type("login_username", name).type("login_password", "abc12345").agree().click("btn_login");
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        // The typed password replaced the stored one after a successful login.
        assertEquals("abc12345", prefs.getString(storedPasswordKey(prefs, name), null));
    }

    @Test
    public void logoutEndsSessionAndAutoLogin() {
        loginByPhone();
        // -1 means no answer yet; 0 is success.
        final int[] result = {-1};
        PlatformSdk.getInstance().logout(RuntimeEnvironment.getApplication(), (code, message, data) -> result[0] = code);
        waitFor(() -> result[0] != -1);
        assertEquals(0, result[0]);
        assertNull(user());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The logout's broadcast is the last one sent, with result code -1003.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.baidu.platformsdk.intent.login", last.getAction());
        assertEquals(-1003, last.getIntExtra("result_code", 0));

        // the next start opens the login page instead of logging in
        ScreenDriver s = new ScreenDriver().open();
        // Any auto login would have finished by now, so the login form being open means none
        // happened.
        ScreenDriver.settle();
        assertTrue(s.view("login_by_phone_num").isShown());
        assertFalse(s.finished());
    }
}
