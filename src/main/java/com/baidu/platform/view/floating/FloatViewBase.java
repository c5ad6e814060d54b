package com.baidu.platform.view.floating;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

/**
 * State shared by the floating icon and its listeners.
 */
public class FloatViewBase {
    public ImageView iconView;
    public Handler mainHandler;
    public boolean bubbleShowing;
    public Runnable hideTask;
    public int iconResId;

    /**
     * The context is not kept; every field starts null, false or 0 until set.
     */
    public FloatViewBase(Context context) {
    }
}
