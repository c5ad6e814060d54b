package com.baidu.platformsdk.account;

import static com.baidu.platformsdk.account.GuestUpgradeTest.shown;
import static com.baidu.platformsdk.account.ScreenDriver.user;
import static com.baidu.platformsdk.account.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.baidu.platformsdk.account.widget.SingleButtonDialog;
import com.baidu.platformsdk.widget.swipecaptchaview.CaptchaDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The server's refusals the screens handle: the captcha of a risk answer (80031), a forbidden account (95). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefusedLoginTest {

    @Before
    public void setUp() {
        ScreenDriver.initPlatform();
    }

    @Test
    public void captchaAfterWrongPasswords() {
        ScreenDriver s = new ScreenDriver().open();
        // title then btn_register opens the register form. Submitting it registers and logs in,
        // hence the wait for a user.
        s.click("title").click("btn_register");
        String name = LoginScreensTest.unique("cap");
        s.type("login_username", name).type("login_password", "right123").agree().click("btn_login");
        waitFor(() -> user() != null);
        // The next open must show the empty login form, not auto-login the new account.
        ScreenDriver.forgetDevice();

        ScreenDriver login = new ScreenDriver().open();
        login.click("title").type("login_username", name).agree();
        for (int i = 0; i < 3; i++) {
            // Reset before each try so the wait sees this try's toast, not the last one.
            ShadowToast.reset();
            login.type("login_password", "wrong12" + i).click("btn_login");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // the fourth try, even with the right password, must pass the security check first
        ShadowToast.reset();
        login.type("login_password", "right123").click("btn_login");
        waitFor(() -> shown(CaptchaDialog.class) != null);
        CaptchaDialog captcha = shown(CaptchaDialog.class);
        assertTrue(captcha.imgUrl.contains("/stand-in/account/captcha"));
        // The right password is held back until the captcha is passed.
        assertNull(user());

        // Calling the dialog's success callback in place of a solved slider lets the held login
        // complete.
        captcha.callback.onSuccess();
        waitFor(login::finished);
        assertEquals(0, login.resultCode());
        assertEquals(name, user().userName);
    }

    @Test
    public void forbiddenAccountStopsAutoLogin() {
        StoredAccountTest.loginByPhone();
        String phone = user().userName;
        // The server marks the phone forbidden. clearSession keeps the stored account, so the next
        // open tries auto login and is refused.
        ScreenDriver.get("https://game-pub.example/stand-in/account/forbid?phone=" + phone);
        LoginManager.InstanceHolder.instance.clearSession();

        ScreenDriver s = new ScreenDriver().open();
        waitFor(() -> shown(SingleButtonDialog.class) != null);
        SingleButtonDialog dialog = shown(SingleButtonDialog.class);
        TextView title = dialog.findViewById(s.activity.getResources().getIdentifier("txtTitle", "id", s.activity.getPackageName()));
        assertEquals("账号已被封禁", title.getText().toString());
        assertNull(user());

        // Dismissing the dialog leaves the phone login form open; the activity does not finish.
        dialog.findViewById(s.activity.getResources().getIdentifier("btnA", "id", s.activity.getPackageName())).performClick();
        ScreenDriver.settle();
        assertFalse(s.finished());
        assertTrue(s.view("login_by_phone_num").isShown());
    }
}
