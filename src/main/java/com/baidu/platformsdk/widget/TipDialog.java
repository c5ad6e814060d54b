package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * A message with confirm and cancel buttons reported to the listener. The message view exists
 * from construction, so its text can be set before the dialog is shown.
 */
public class TipDialog extends BaseDialog {

    public interface TipDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * May be null; cancel then does nothing and confirm only closes the dialog.
     */
    public TipDialogListener listener;
    public final TextView messageView;
    private final LinearLayout contentView;

    public TipDialog(Context context) {
        super(context);
        int padding = DisplayUtils.dp2px(context, 16.0f);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        contentView.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // Cancel does not dismiss; closing is left to the listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closed when onConfirm runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly between the two buttons; -2 is WRAP_CONTENT.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -2, 1f));
        contentView.addView(buttons);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        // Returns the view built in the constructor, so text set before the first show is kept.
        return contentView;
    }
}
