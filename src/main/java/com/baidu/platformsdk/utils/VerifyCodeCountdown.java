package com.baidu.platformsdk.utils;

import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.login.dialog.PeriodicHandler;

/**
 * The 60-second wait after a verification code was sent: the button is disabled and its label
 * shows the seconds left; at the end the label asks for a new code and the button works again.
 */
public class VerifyCodeCountdown extends PeriodicHandler<TextView> {

    private final View button;

    public VerifyCodeCountdown(TextView label, View button) {
        super(label);
        this.button = button;
        // Disabled at construction, before the first tick.
        button.setEnabled(false);
    }

    @Override
    protected void onTick(TextView label, int seconds) {
        // seconds counts elapsed time; the countdown stops at 60.
        if (seconds >= 60) {
            stop();
        } else {
            int id = label.getResources().getIdentifier("bdp_account_bind_phone_verifycode_reget",
                    "string", label.getContext().getPackageName());
            // The format argument is the seconds left, e.g. 15 elapsed shows 45.
            label.setText(label.getContext().getString(id, 60 - seconds));
        }
    }

    @Override
    protected void onStop(TextView label) {
        int id = label.getResources().getIdentifier("bdp_account_bind_phone_verifycode_get",
                "string", label.getContext().getPackageName());
        // The int overload resolves the string resource.
        label.setText(id);
        // The button is enabled again only here.
        button.setEnabled(true);
    }
}
