package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The cashier's root layout; tells a listener when its height shrinks (the soft keyboard opens)
 * or grows back.
 */
public class ScreenSizeObRelativeLayout extends RelativeLayout {

    public interface SizeChangeListener {
        void onSizeChanged(boolean smallSize);
    }

    private SizeChangeListener listener;

    public ScreenSizeObRelativeLayout(Context context) {
        super(context);
    }

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputSoftModeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on first sizing, so the initial layout is not reported. Width-only changes are
        // ignored too.
        if (listener != null && oldh != 0 && h != oldh) {
            // true when the height shrank, false when it grew.
            listener.onSizeChanged(h < oldh);
        }
    }
}
