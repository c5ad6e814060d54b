package com.baidu.platformsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ConfigEntry;

/**
 * Shows the dialog a server answer asked for (ErrorCode -5000, extra "bundle_key_error_msg") and
 * reports the user's choice to the waiting request: -5001 to go on, -5002 to stop. A button of
 * type 2 opens its URL first.
 */
public class AssistActivity extends Activity {
    public static final int RESULT_CONTINUE = -5001;
    public static final int RESULT_CANCEL = -5002;

    /**
     * Hand-off slot: set before the activity starts, then taken and cleared in onCreate so a later
     * dialog cannot fire an old callback.
     */
    private static CallbackInvoker invoker;

    private CallbackInvoker current;

    public static void setInvoker(CallbackInvoker callbackInvoker) {
        invoker = callbackInvoker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the callback returns through onRetainNonConfigurationInstance, because
        // the static slot was already cleared.
        CallbackInvoker retained = (CallbackInvoker) getLastNonConfigurationInstance();
        current = retained != null ? retained : invoker;
        invoker = null;
        final ConfigEntry entry = (ConfigEntry) getIntent().getSerializableExtra("bundle_key_error_msg");
        // With nothing to show, the waiting request is told to stop.
        if (entry == null) {
            report(RESULT_CANCEL);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(entry.content)
                .setCancelable(false)
                .setPositiveButton(entry.btnOneMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(entry.btnOneType, entry.btnOneUrl);
                    }
                });
        // The second button appears only when it has a label.
        if (!TextUtils.isEmpty(entry.btnTwoMsg)) {
            builder.setNegativeButton(entry.btnTwoMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButton(entry.btnTwoType, entry.btnTwoUrl);
                }
            });
        }
        builder.show();
    }

    private void onButton(int type, String url) {
        // Type 2 opens the URL but still reports -5002, since only type 1 continues.
        if (type == 2 && !TextUtils.isEmpty(url)) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        report(type == 1 ? RESULT_CONTINUE : RESULT_CANCEL);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return current;
    }

    private void report(int code) {
        // Cleared before invoking, so repeated presses or a second report reach the request at
        // most once.
        CallbackInvoker cb = current;
        current = null;
        if (cb != null) {
            cb.invoke(code, null);
        }
        finish();
    }
}
