package com.baidu.platformsdk.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners for views.
 */
public final class TouchHelper {

    /** Lets every touch through to the view's own handling. */
    public static class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still run.
            return false;
        }
    }
}
