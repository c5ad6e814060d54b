package com.baidu.platformsdk.account;

import static com.baidu.platformsdk.account.ScreenDriver.sms;
import static com.baidu.platformsdk.account.ScreenDriver.user;
import static com.baidu.platformsdk.account.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.platform.util.HashUtil;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.task.UserTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens as LoginActivity opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreensTest {

    @Before
    public void setUp() {
        ScreenDriver.initPlatform();
    }

    /**
     * The suffix is nanoTime mod 10^9, so it has at most nine digits. Names differ between runs
     * because the server keeps the accounts it registered.
     */
    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 1000000000L);
    }

    /**
     * Always eleven digits: "139" plus nanoTime mod 10^8, zero-padded to eight. For example, 12345
     * gives 13900012345. The masks in other tests cut at 3 and 7, so the length must stay 11.
     */
    static String phone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void loginWithPasswordAndWrongPasswordRefused() {
        // the account exists on the server (registered as the register page does), none is stored here
        String name = unique("pwd");
        // A one-slot array so the callback can write it. -1 means no answer yet, because the
        // server answers 0 on success.
        final int[] registered = {-1};
        UserTasks.startKeyedTask(RuntimeEnvironment.getApplication(), "username",
                UsernameRegisterPage.buildRegisterJson(name, HashUtil.md5Hex(("secret99" + "bdgame").getBytes())),
                new ICallback<Object>() {
                    @Override
                    public void onCallback(int code, String message, Object data) {
                        registered[0] = code;
                    }
                });
        waitFor(() -> registered[0] != -1);
        assertEquals(0, registered[0]);
        // Without this, LoginActivity could log in on its own instead of showing the empty form
        // typed into below.
        ScreenDriver.forgetDevice();

        ScreenDriver s = new ScreenDriver().open();
        s.click("title");
        s.type("login_username", name).type("login_password", "wrong999").agree().click("btn_login");
        // A wrong password leaves the activity open and no user logged in. The same screen is then
        // reused for the right password.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.finished());
        assertEquals(null, user());

        s.type("login_password", "secret99").click("btn_login");
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        assertEquals(name, user().userName);
    }

    @Test
    public void phoneAndSmsCodeLoginAndEmptyCodeRefused() {
        ScreenDriver s = new ScreenDriver().open();
        String phone = phone();
        s.type("login_by_phone_num", phone).click("login__verification_num_get");
        waitFor(() -> !sms(phone).isEmpty());
        // Lets the rest of the code request's answers land before the form is filled in.
        ScreenDriver.settle();
        s.agree();

        // The code field is still empty, so the refusal toast is there at once, with no wait.
        s.click("btn_login_by_phone_num");
        assertEquals("输入栏不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(s.finished());

        s.type("login_verification_num", sms(phone)).click("btn_login_by_phone_num");
        waitFor(s::finished);
        assertEquals(0, s.resultCode());
        assertTrue(user().hasPhoneNum);
        assertFalse(user().isGuest);
    }
}
