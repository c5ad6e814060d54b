package com.baidu.platform.view.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A popup added straight to the window manager (the float view's big bubble); the caller builds
 * the window parameters and adds popupView itself.
 */
public class FloatPopupWindow {
    public int width;
    public int height;
    /**
     * -1 means no animation chosen; computeAnimationResource then gives 0.
     */
    public int animationStyle = -1;
    public int popupWidth;
    public int popupHeight;
    public boolean touchable;
    public boolean isShowing;
    public boolean isDropdown;
    public View contentView;
    public View popupView;
    public Context context;
    public WindowManager windowManager;
    public Drawable background;

    public FloatPopupWindow(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Detaches the content from a previous wrapper, so it can be added again.
     */
    public void beforeShow() {
        // A view can have only one parent; adding it to a new wrapper while still attached throws
        // IllegalStateException.
        if (contentView != null && contentView.getParent() instanceof PopupViewContainer) {
            ((PopupViewContainer) contentView.getParent()).removeView(contentView);
        }
    }

    public int computeAnimationResource() {
        return animationStyle == -1 ? 0 : animationStyle;
    }

    public void dismiss() {
        // removeView throws for a view that is not attached; the error is only logged, and
        // isShowing is cleared either way.
        if (isShowing && popupView != null) {
            try {
                windowManager.removeView(popupView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isShowing = false;
    }

    public class PopupViewContainer extends FrameLayout {
        public PopupViewContainer(Context context) {
            super(context);
        }
    }
}
