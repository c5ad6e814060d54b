package com.baidu.platformsdk.account;

import android.app.AlertDialog;
import android.view.View;

import com.baidu.platformsdk.controller.BasePage;

/**
 * Closes the privacy-policy dialog of the login or the register page. The page reference is held
 * but not used here.
 */
final class PrivacyDialogCloseListener implements View.OnClickListener {
    final BasePage page;
    final AlertDialog dialog;

    PrivacyDialogCloseListener(BasePage page, AlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
