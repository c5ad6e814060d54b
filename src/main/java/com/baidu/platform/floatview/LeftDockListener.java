/*
 * Animator listener chained after the left-side edge-hide slide. When the slide ends, it swaps the
 * float view to its narrow left-edge strip.
 */
package com.baidu.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class LeftDockListener extends AnimatorListenerAdapter {
    final FloatView floatView;

    LeftDockListener(FloatView floatView) {
        super();
        this.floatView = floatView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        floatView.dockLeftEdge();
    }
}
