package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Relays a Weixin payment to the pay plugin app (package com.baidu.platformsdk.wxpay) and hands
 * its answer (extras "code", "msg") to the WxPayCallback. Without the plugin the payment fails.
 */
public class PayActivity extends Activity {
    static final String PLUGIN_PACKAGE = "com.baidu.platformsdk.wxpay";
    static final String PLUGIN_ACTION = "com.baidu.platformsdk.wxpay.PAY";
    /**
     * Static so the callback survives until this activity is created; a second pay before the
     * first answers replaces it.
     */
    private static WxPayCallback pending;

    public static void pay(Activity activity, String parameter, WxPayCallback callback) {
        pending = callback;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("parameter", parameter);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the plugin was already started; its answer still comes to
        // onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(PLUGIN_ACTION);
        intent.setPackage(PLUGIN_PACKAGE);
        intent.putExtra("parameter", getIntent().getStringExtra("parameter"));
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // Code 2 is fail for the WxPayCallback.
            deliver(2, "weixin pay plugin not installed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            // No result data, as when the plugin is backed out of, counts as cancel (3).
            deliver(3, null);
        } else {
            // A missing code counts as fail (2).
            deliver(data.getIntExtra("code", 2), data.getStringExtra("msg"));
        }
    }

    private void deliver(int code, String msg) {
        WxPayCallback callback = pending;
        // Cleared before the call, so each payment is reported at most once.
        pending = null;
        if (callback != null) {
            callback.onResult(code, msg);
        }
        finish();
    }
}
