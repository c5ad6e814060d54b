/*
 * Second link of the auto-hide chain. When FadeTask's alpha fade ends and the float view is still
 * visible and untouched, it queues an EdgeHideTask after the same delay the fade waited.
 */
package com.baidu.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeEndListener extends AnimatorListenerAdapter {
    final FloatView floatView;
    final long delay;

    FadeEndListener(FloatView floatView, long delay) {
        super();
        this.floatView = floatView;
        this.delay = delay;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (floatView.isVisibleOnScreen()) {
            if (!floatView.touching) {
                FloatView.EdgeHideTask hideTask = floatView.new EdgeHideTask();
                // Registered so that cancelPendingTasks can remove it if a touch arrives first.
                floatView.runnables.add(hideTask);
                floatView.mainHandler.postDelayed(hideTask, delay);
            }
        }
    }
}
