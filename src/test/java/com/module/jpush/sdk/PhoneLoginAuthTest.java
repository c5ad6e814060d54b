package com.module.jpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.jiguang.verifysdk.api.JVerificationInterface;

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

    @Test
    public void initAndLoginReportTheFailureToTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        JGVerifyListener listener = new JGVerifyListener() {
            @Override
            public void onResult(int code, String message, String operator) {
                results.add(code + " " + operator);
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
        auth.initApplication(app);

        auth.init(app, listener);
        auth.login(app, "https://example.invalid/agreement", "https://example.invalid/policy", listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[2002 init failed, " + JVerificationInterface.CODE_NO_CARRIER + " null]", results.toString());
    }
}
