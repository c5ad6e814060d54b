package com.baidu.platformsdk.account;

import android.app.AlertDialog;
import android.view.View;

final class PrivacyDialogCloseListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final UsernameRegisterPage page;


    PrivacyDialogCloseListener(UsernameRegisterPage pag, AlertDialog builder) {
        page = pag;
        dialog = builder;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
