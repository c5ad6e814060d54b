/*
 * Animator listener used after the side-4 edge-hide slide, which moves the icon down. When that
 * ends, it rebuilds the view as the flat bottom strip.
 */
package com.baidu.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class TopDockListener extends AnimatorListenerAdapter {
    final FloatView floatView;

    TopDockListener(FloatView floatView) {
        super();
        this.floatView = floatView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        floatView.dockBottomEdge();
    }
}
