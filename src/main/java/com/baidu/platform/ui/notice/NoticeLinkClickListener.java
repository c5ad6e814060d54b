package com.baidu.platform.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.platform.ui.dialog.LoginAdDialog;

/**
 * The notice's link button: opens the link in the browser.
 */
public final class NoticeLinkClickListener implements View.OnClickListener {
    final LoginAdDialog owner;
    final Context context;
    final String link;

    public NoticeLinkClickListener(LoginAdDialog owner, Context context, String link) {
        this.owner = owner;
        this.context = context;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        // startActivity throws ActivityNotFoundException when no installed app handles the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }
}
