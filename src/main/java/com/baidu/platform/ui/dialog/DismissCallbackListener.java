/*
 * Forwards a dialog's dismissal to a FinishCallback by calling its onFinished; when the callback
 * is null, dismissal does nothing here.
 */
package com.baidu.platform.ui.dialog;

import android.content.DialogInterface;

import com.baidu.platform.floatview.FloatView.FinishCallback;

public final class DismissCallbackListener implements
        DialogInterface.OnDismissListener {
    final LoginAdDialog owner;
    final FinishCallback callback;

    public DismissCallbackListener(LoginAdDialog owner, final FinishCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if (callback != null) {
            callback.onFinished();
        }
    }

}
