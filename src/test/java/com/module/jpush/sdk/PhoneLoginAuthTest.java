package com.module.jpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneLoginAuthTest {

    /** Where the network can't verify the number, init asks for no token and answers 2002 itself. */
    @Test
    public void initWithoutVerificationAnswers2002WithoutAToken() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        JGVerifyListener listener = new JGVerifyListener() {
            @Override
            public void onResult(int code, String message, String operator) {
                results.add(code + " " + message + " " + operator);
            }

            @Override
            public void onEvent(int cmd, String msg) {
                results.add("event " + cmd);
            }

            @Override
            public void onClicked(boolean isClicked) {
                results.add("clicked");
            }
        };
        PhoneLoginAuth auth = new PhoneLoginAuth();
        // initApplication runs first, as the Application would at start.
        auth.initApplication(app);

        auth.init(app, listener);
        // The result is posted to the main looper, so idle it before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // The list must hold only this one result line. Any onEvent or onClicked call would add an
        // entry and fail the match.
        assertEquals("[2002 SDK初始化失败 init failed]", results.toString());
    }
}
