/*
 * A page whose own view is a FrameLayout holding one child PageView, chosen by the activity
 * orientation when the view is created. Subclasses supply the children through
 * createPortraitController and createChildController, and the chosen child's view replaces the
 * frame's contents and becomes current. Visibility, back handling and destruction are forwarded to
 * the children. switchToView and dispatchEventToViews notify the child that is not current before
 * the current one.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platformsdk.utils.DisplayUtils;

public class SwitchingController extends BasePage {
    private FrameLayout container;
    private ControllerHolder landscapeHolder;
    private ControllerHolder portraitHolder;
    private ControllerHolder currentHolder;

    static final class ControllerHolder {
        public PageView page;
        public View view;
    }

    public SwitchingController(PageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected final android.view.View createView(android.app.Activity activity) {
        container = new FrameLayout(activity);
        return container;
    }

    protected PageView createChildController(PageHost pageHost) {
        return null;
    }

    /**
     * Example: with currentHolder equal to landscapeHolder and a portraitHolder present, portrait
     * gets onResultCode and then landscape gets onRequest. When only one holder exists, only the
     * current one is called.
     */
    protected final void switchToView(int keepDimensionId) {
        if (currentHolder == landscapeHolder || landscapeHolder == null) {
            if (currentHolder != portraitHolder && portraitHolder != null) {
                portraitHolder.page.onResultCode(keepDimensionId);
            }
        } else {
            landscapeHolder.page.onResultCode(keepDimensionId);
        }
        currentHolder.page.onRequest(keepDimensionId);
    }

    @Override
    protected final void onViewCreated(Activity activity, android.view.View rootView) {
        ControllerHolder newHolder;
        PageView controller;
        View view;

        // When DisplayUtils.getOrientation returns 0, the page from createPortraitController is
        // stored in landscapeHolder; any other value stores the page from createChildController in
        // portraitHolder. Whichever factory is used must return a non-null page.
        if (DisplayUtils.getOrientation(activity) == 0) {
            controller = createPortraitController(host);
            view = controller.createView(host.activity);

            newHolder = new ControllerHolder();
            newHolder.page = controller;
            newHolder.view = view;
            landscapeHolder = newHolder;

            // Clears any earlier child view so the frame shows one child at a time.
            container.removeAllViews();
            container.addView(view);
        } else {
            controller = createChildController(host);
            view = controller.createView(host.activity);

            newHolder = new ControllerHolder();
            newHolder.page = controller;
            newHolder.view = view;
            portraitHolder = newHolder;

            container.removeAllViews();
            container.addView(view);
        }

        currentHolder = newHolder;
        controller.onViewCreated(host.activity, view);
    }

    protected PageView createPortraitController(PageHost pageHost) {
        // OVERRIDE ME
        return null;
    }

    @Override
    protected void onOrientationChanged() {
        // OVERRIDE ME
    }

    @Override
    protected void onVisibilityChanged(boolean visible, android.os.Bundle savedState) {
        // currentHolder is set in onViewCreated, which the host runs before onShow, so this call
        // depends on that order.
        currentHolder.page.onVisibilityChanged(visible, null);
    }

    @Override
    protected void onDestroy() {
        // Releases this page's own receivers and callbacks first, then destroys each child that
        // was created.
        super.onDestroy();

        if (landscapeHolder != null) {
            landscapeHolder.page.onDestroy();
            landscapeHolder = null;
        }
        if (portraitHolder != null) {
            portraitHolder.page.onDestroy();
            portraitHolder = null;
        }
    }

    protected final <T extends Object> void dispatchEventToViews() {
        if (currentHolder == landscapeHolder || landscapeHolder == null) {
            if (currentHolder != portraitHolder && portraitHolder != null) {
                portraitHolder.page.onEvent(null);
            }
        } else {
            landscapeHolder.page.onEvent(null);
        }

        currentHolder.page.onEvent(null);
    }

    @Override
    public final boolean canGoBack() {
        if (currentHolder != null) {
            return currentHolder.page.canGoBack();
        }
        return super.canGoBack();
    }
}
