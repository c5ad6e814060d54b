package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * A spinner with an optional message, shown while a request runs; back does not close it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it; only loadStatusHide does.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp around the content, also used as the gap between spinner and message.
        int padding = DisplayUtils.dp2px(context, 16.0f);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    /** Shows the dialog with the message; a null or empty message shows the spinner alone. */
    public void loadStatusShow(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
        // Calling again while shown only replaces the message.
        if (!isShowing()) {
            show();
        }
    }

    public void loadStatusShow(int resId) {
        loadStatusShow(getContext().getString(resId));
    }

    public void loadStatusHide() {
        // Does nothing when already hidden, so it may be called on every exit path of a request.
        if (isShowing()) {
            dismiss();
        }
    }
}
