/*
 * Receives the reply to a verification-code send. A failure shows the server message and leaves
 * verifyStatus unchanged. A success sets the page's verifyStatus and logs an analytics event.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.LogUtils;

final class SendCodeCallback implements ICallback<Void> {
    final AccountLoginPage page;
    final Context context;

    SendCodeCallback(AccountLoginPage page, Context activity) {
        this.page = page;
        this.context = activity;
    }

    @Override
    public void onCallback(int resultCode, String message, Void result) {
        LogUtils.flush();
        if (resultCode != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        // resultCode is 0 here, so this stores "0", the exact value the login click requires
        // before it sends.
        page.verifyStatus = String.valueOf(resultCode);
        AnalyticsTracker.getInstance(context).logEvent("login_phone_verify_send");
    }
}
