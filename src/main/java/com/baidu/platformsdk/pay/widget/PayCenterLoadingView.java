package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a cashier page while it loads: a spinner, or a message with a retry (or back) button.
 */
public class PayCenterLoadingView extends LinearLayout {

    public interface RetryListener {
        void onRetry();
    }

    /** When set, showLoading shows no spinner. */
    public boolean ignoreProgress;
    private final ProgressBar progress;
    private final TextView messageView;
    private final Button button;
    private RetryListener retryListener;

    public PayCenterLoadingView(Context context) {
        this(context, null);
    }

    public PayCenterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        messageView = new TextView(context);
        button = new Button(context);
        addView(progress);
        addView(messageView);
        addView(button);
        // The listener is read at click time, so it can be set later. With none set, the button
        // does nothing.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        // Starts visible in the loading state.
        showLoading();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // ignoreProgress is read here only. Setting it after construction takes effect at the next
        // showLoading call.
        progress.setVisibility(ignoreProgress ? GONE : VISIBLE);
        messageView.setVisibility(GONE);
        button.setVisibility(GONE);
    }

    /**
     * Shows the text from the last showMessage, or empty text if none was set.
     */
    public void showRetry() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        button.setVisibility(VISIBLE);
    }

    /**
     * Always shows the button as well.
     */
    public void showMessage(String message) {
        messageView.setText(message);
        showRetry();
    }

    public void setBtnText(String text) {
        button.setText(text);
    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }
}
