/*
 * On dismissal, clears the same six bdp_actionanno_* preference entries that CleanupClickListener
 * removes and then notifies the optional FinishCallback.
 */
package com.baidu.platform.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.platform.floatview.FloatView.FinishCallback;
import com.baidu.platform.util.PreferenceStore;

/**
 * 删除 shared中的值
 */
public final class DismissCleanupListener implements
        DialogInterface.OnDismissListener {
    final LoginAdDialog owner;
    final Context context;
    final FinishCallback callback;

    public DismissCleanupListener(LoginAdDialog owner, Context context, final FinishCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        PreferenceStore.getInstance(context).remove("bdp_actionanno_time");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_title");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_content");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_link");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_actionnoticeurl");
        PreferenceStore.getInstance(context).remove("bdp_actionanno_actiontype");

        // The callback runs only after all six removals, so code in onFinished already sees the
        // notice entries gone; a null callback skips only this last step and the cleanup still
        // happens.
        if (callback != null) {
            callback.onFinished();
        }
    }
}
