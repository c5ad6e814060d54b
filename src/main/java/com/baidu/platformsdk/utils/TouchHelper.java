package com.baidu.platformsdk.utils;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch tracks on a view.
 */
public final class TouchHelper {

    /** Records the points of the current gesture (x, y, time); a new gesture starts a new track. */
    public static class TouchListener implements View.OnTouchListener {
        public final List<float[]> track = new ArrayList<float[]>();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                track.clear();
            }
            track.add(new float[]{event.getX(), event.getY(), event.getEventTime()});
            return false;
        }
    }
}
