package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.task.UserTasks;

/**
 * Hosts the sign-in pages: AutoLoginController when a stored account exists, else the login page.
 * The pages finish it with the result in the intent_key_callback_* extras.
 */
public class LoginActivity extends Activity {
    private PageHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        host = PageHost.create(this, frame);
        // A valid stored session goes to auto login; otherwise the account login page, titled per
        // SwitchConfig.titleShow.
        if (UserTasks.isSessionValid(this)) {
            // Either way the launching intent's extras go to the first page.
            host.pushController(new AutoLoginController(host), getIntent().getExtras());
        } else {
            host.pushController(new AccountLoginPage(host, SwitchConfig.SingletonHolder.INSTANCE.titleShow),
                    getIntent().getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops a page first; on the last page it calls finishAll instead.
        if (!host.goBack()) {
            host.finishAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities a page started are routed to the page stack.
        host.dispatchActivityResult(requestCode, resultCode, data);
    }
}
