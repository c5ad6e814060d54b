/*
 * Animator listener attached to the last overshoot step of the side-2 edge hide in FloatView. When
 * that animation ends and unread messages exist, it adds a badge at the container's top-left
 * corner.
 */
package com.baidu.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.baidu.platform.util.ResourceUtil;

final class BadgeRestoreListener extends AnimatorListenerAdapter {
    final FloatView floatView;

    BadgeRestoreListener(FloatView floatView) {
        super();
        this.floatView = floatView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (floatView.unreadCount > 0) {
            FloatView target = floatView;
            int count = target.unreadCount;
            int backgroundRes = ResourceUtil.getDrawableId(floatView.context, "bd_suspension_left_window_normal_last");
            target.showBadge(0, 0, backgroundRes);
        }
    }
}
