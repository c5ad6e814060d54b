/*
 * On click, removes six bdp_actionanno_* preference entries through PreferenceStore and then
 * dismisses the given dialog, so the stored notice is cleared before the dialog goes away.
 */
package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.baidu.platform.util.PreferenceStore;

public final class CleanupClickListener implements
        View.OnClickListener {
    final LoginAdDialog owner;
    final Context context;
    final Dialog dialog;

    public CleanupClickListener(LoginAdDialog owner, Context context, final Dialog dialog) {
        this.owner = owner;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Each key is removed through its own getInstance call, and every removal happens before
        // dismiss, so any dismiss listener on this dialog finds the entries already gone.
        PreferenceStore.getInstance(context).remove("bdp_actionanno_time");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_title");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_content");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_link");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_actionnoticeurl");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_actiontype");
        dialog.dismiss();
    }

}
