package com.baidu.platformsdk.account;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the privacy-policy dialog. The page reference is held but not used here.
 */
final class PrivacyDialogCloseListener implements View.OnClickListener {
    final AccountLoginPage page;
    final AlertDialog dialog;

    PrivacyDialogCloseListener(AccountLoginPage page, AlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
