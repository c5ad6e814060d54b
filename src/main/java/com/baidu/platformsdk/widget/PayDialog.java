package com.baidu.platformsdk.widget;

import android.content.Context;

/**
 * Base of a dialog that hosts a pay step and is closed by its controller when the step ends.
 */
public abstract class PayDialog extends BaseDialog {

    public PayDialog(Context context) {
        super(context);
    }

    /**
     * Does nothing when not showing, so the controller may call it more than once.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
