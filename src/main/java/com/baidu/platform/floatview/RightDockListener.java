/*
 * Animator listener chained after the right-side edge-hide slide. When the slide ends, it rebuilds
 * the float view as the narrow right-edge strip.
 */
package com.baidu.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RightDockListener extends AnimatorListenerAdapter {
    final FloatView floatView;

    RightDockListener(FloatView floatView) {
        super();
        this.floatView = floatView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        floatView.dockRightEdge();
    }
}
