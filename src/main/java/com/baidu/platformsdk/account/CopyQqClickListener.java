/*
 * Copies the text of the help dialog's number view to the system clipboard and confirms with a
 * toast.
 */
package com.baidu.platformsdk.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class CopyQqClickListener implements View.OnClickListener {
    final AccountLoginPage page;
    final TextView qqNumberView;

    CopyQqClickListener(AccountLoginPage page, TextView qqNumberView) {
        this.page = page;
        this.qqNumberView = qqNumberView;
    }

    @Override
    public void onClick(View view) {
        // The text is read when the button is tapped, so the copy holds whatever the view shows at
        // that moment, which may be the layout's initial text if the fetch has not finished.
        String strCopy = qqNumberView.getText().toString().trim();
        ClipboardManager cmb = (ClipboardManager) page.host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", strCopy));
        Toast.makeText(page.host.activity, "已复制号码", Toast.LENGTH_LONG).show();
    }
}
