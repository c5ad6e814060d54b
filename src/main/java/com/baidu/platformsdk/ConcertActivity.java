package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.account.LoginActivity;

/**
 * Host of the platform's pages for the game's calls and for pushed notices. "intent_key_action" 3
 * shows the web page "intent_key_url"; the account actions open the sign-in pages
 * (account.LoginActivity), the guest bind the guest upgrade (VisitorBindActivity) and pay opens
 * the cashier (pay.PayCenterActivity, named by class so this core does not build on the pay pages)
 * for a result, and hand the code the pages set
 * (intent_key_callback_* extras) to the caller's callback: when they were closed without one,
 * -1002 (login cancelled) or -3001 (not paid).
 */
public class ConcertActivity extends Activity {
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_USER_CENTER = 2;
    public static final int ACTION_URL = 3;
    public static final int ACTION_PAY = 4;
    public static final int ACTION_BIND_GUEST = 6;

    static final String KEY_ACTION = "intent_key_action";
    static final String KEY_URL = "intent_key_url";
    static final String KEY_MODE = "intent_key_mode";

    /**
     * Static hand-off: the next onCreate takes and clears it, so a second start before then
     * replaces the first callback.
     */
    private static ICallback pendingCallback;

    private ICallback callback;

    static void start(Context context, int action, int mode, ICallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, ConcertActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_MODE, mode);
        context.startActivity(intent);
    }

    static void startPay(Context context, PayOrderInfo order, String callbackUrl, ICallback<PayOrderInfo> callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, ConcertActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ACTION, ACTION_PAY);
        intent.putExtra("order", order);
        intent.putExtra("callback_url", callbackUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int action = getIntent().getIntExtra(KEY_ACTION, 0);
        // The URL action only opens WebActivity and finishes; it takes no callback.
        if (action == ACTION_URL) {
            String url = getIntent().getStringExtra(KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                WebActivity.show(this, null, url);
            }
            finish();
            return;
        }
        callback = pendingCallback;
        pendingCallback = null;
        // On re-creation the child page is already running, so it is not started twice.
        if (savedInstanceState == null) {
            Intent pages = new Intent(this,
                    action == ACTION_BIND_GUEST ? VisitorBindActivity.class : LoginActivity.class);
            if (action == ACTION_PAY) {
                // The cashier is named by class string, so this class compiles without the pay
                // package.
                pages.setClassName(this, "com.baidu.platformsdk.pay.PayCenterActivity");
                pages.putExtra("order", (Parcelable) getIntent().getParcelableExtra("order"));
                pages.putExtra("callback_url", getIntent().getStringExtra("callback_url"));
            }
            pages.putExtra(KEY_MODE, getIntent().getIntExtra(KEY_MODE, 0));
            // The action doubles as the request code, which onActivityResult uses to pick the pay
            // or login default.
            startActivityForResult(pages, action);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ICallback cb = callback;
        // Cleared before use, so a result is delivered at most once.
        callback = null;
        if (cb != null) {
            // Example: a pay page closed without a code gives -3001; any other page gives -1002.
            int none = requestCode == ACTION_PAY ? -3001 : -1002;
            Parcelable order = getIntent().getParcelableExtra("order");
            if (data == null || !data.hasExtra("intent_key_callback_result_code")) {
                cb.onCallback(none, null, order);
            } else {
                Parcelable extra = data.getParcelableExtra("intent_key_callback_extradata");
                cb.onCallback(data.getIntExtra("intent_key_callback_result_code", none),
                        data.getStringExtra("intent_key_callback_result_desc"), extra != null ? extra : order);
            }
        }
        // Finishes after any result, whether or not a callback was waiting.
        finish();
    }
}
