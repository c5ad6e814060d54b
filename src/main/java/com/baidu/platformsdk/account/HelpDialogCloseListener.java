/*
 * Click listener for the help dialog's close button; cancel() dismisses the dialog passed in at
 * construction.
 */
package com.baidu.platformsdk.account;

import android.app.AlertDialog;
import android.view.View;

final class HelpDialogCloseListener implements View.OnClickListener {
    final AccountLoginPage page;
    final AlertDialog dialog;

    HelpDialogCloseListener(AccountLoginPage page, AlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
