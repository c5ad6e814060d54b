/*
 * Hands login, account change, payment and float-view requests to an activity in another package
 * and returns its result to a caller's IResponse. Each static starter stores the response in a
 * single static slot, then launches this activity with an action name. onCreate takes the response
 * out of that slot and forwards the action and its extras with startActivityForResult.
 * onActivityResult reports the code and description, then finishes. The response must be stored
 * before the launch, and only one request can wait at a time.
 */
package com.baidu.gamesdk.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class CallbackActivity extends Activity {
    public static final String INTENT_KEY_PARAMS = "intent_key_params";
    /**
     * Passed on only with float-view requests, as the "isAidlStart" extra.
     */
    public static boolean IS_AIDL_START = true;
    /**
     * One shared slot: if a second starter runs before onCreate takes the first response, the
     * first response is overwritten and never called.
     */
    private static IResponse<Void> pendingResponse;

    /**
     * Holds this activity and the response it owns. onCreate creates it and onActivityResult reads
     * it.
     */
    static final class ActivityState {
        Activity activity;
        IResponse<Void> response;
    }

    public static void changeAccount(Context context, String str, IResponse<Void> iResponse) {
        Intent intent = new Intent(context, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "change_account");
        // This must be set before startActivity, because the launched activity's onCreate finishes
        // at once if the slot is empty.
        pendingResponse = iResponse;
        context.startActivity(intent);
    }

    public static void login(Context context, String str, IResponse<Void> iResponse) {
        Intent intent = new Intent(context, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "login");
        pendingResponse = iResponse;
        context.startActivity(intent);
    }

    public static void pay(Activity activity, PayOrderInfo payOrderInfo, IResponse<Void> iResponse) {
        Intent intent = new Intent(activity, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "pay");
        // PayOrderInfo travels as an extra and is read back in onCreate with getParcelableExtra.
        intent.putExtra("PayOrderInfo", payOrderInfo);
        pendingResponse = iResponse;
        activity.startActivity(intent);
    }

    public static void showFloatView(Activity activity, int i, String str, String str2, IResponse<Void> iResponse) {
        Log.i("CallBackActivity", "showFloatView ");
        Intent intent = new Intent(activity, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "float_view");
        // The three float-view values travel unchanged as extras and are copied again onto the
        // intent sent to the other package.
        intent.putExtra("downOnOff", i);
        intent.putExtra("url", str);
        intent.putExtra("buildH5", str2);
        pendingResponse = iResponse;
        activity.startActivity(intent);
    }

    private ActivityState state;

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A missing "resultCode" defaults to 1. A null result intent is reported the same way,
        // with no description.
        int intExtra = intent != null ? intent.getIntExtra("resultCode", 1) : 1;
        String stringExtra = intent != null ? intent.getStringExtra("resultDes") : null;
        // Example: a result intent carrying resultCode 0 and resultDes "ok" gives onResponse(0,
        // "ok", null); a null intent gives onResponse(1, null, null).
        this.state.response.onResponse(intExtra, stringExtra, null);
        // state.activity is this activity, so it closes after reporting unless it is already
        // finishing.
        if (!(this.state.activity == null || this.state.activity.isFinishing())) {
            this.state.activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no waiting response there is no one to report to, so the activity closes without
        // launching anything.
        IResponse<Void> iResponse = pendingResponse;
        if (iResponse == null) {
            finish();
            return;
        }
        ActivityState activityState = new ActivityState();
        activityState.activity = this;
        activityState.response = iResponse;
        this.state = activityState;
        // Clearing the slot makes sure the next starter's response is not picked up by a later
        // launch of this activity.
        pendingResponse = null;
        String stringExtra = getIntent() != null ? getIntent().getStringExtra(INTENT_KEY_PARAMS) : null;
        // An empty action, or one that matches none of the four names, launches nothing and leaves
        // this activity open.
        if (!TextUtils.isEmpty(stringExtra)) {
            if (stringExtra.equals("pay")) {
                PayOrderInfo payOrderInfo = getIntent().getParcelableExtra("PayOrderInfo");
                Log.i("CallBackActivity", "startPay ");
                Intent intent = new Intent();
                // All four branches start the same external TempActivity with request code 0, and
                // each puts its own action name in "params".
                intent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent.putExtra("params", stringExtra);
                intent.putExtra("PayOrderInfo", payOrderInfo);
                startActivityForResult(intent, 0);
            } else if (stringExtra.equals("login")) {
                Log.i("CallBackActivity", "startLogin ");
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent2.putExtra("params", stringExtra);
                startActivityForResult(intent2, 0);
            } else if (stringExtra.equals("float_view")) {
                int intExtra = getIntent().getIntExtra("downOnOff", 0);
                String stringExtra2 = getIntent().getStringExtra("url");
                String stringExtra3 = getIntent().getStringExtra("buildH5");
                Log.i("CallBackActivity", "startShowFloatView ");
                Intent intent3 = new Intent();
                intent3.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent3.putExtra("isAidlStart", IS_AIDL_START);
                intent3.putExtra("params", stringExtra);
                intent3.putExtra("downOnOff", intExtra);
                intent3.putExtra("url", stringExtra2);
                intent3.putExtra("buildH5", stringExtra3);
                startActivityForResult(intent3, 0);
            } else if (stringExtra.equals("change_account")) {
                Log.i("CallBackActivity", "change_account ");
                Intent intent4 = new Intent();
                intent4.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent4.putExtra("params", stringExtra);
                startActivityForResult(intent4, 0);
            }
        }
    }
}
