/*
 * Child page held by a SwitchingController, one per orientation. Its parent builds and drives it
 * instead of pushing it on the PageHost stack, and it receives the parent's onRequest,
 * onResultCode and onEvent calls.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;

public class PageView extends BasePage {

    private SwitchingController parent;

    public PageView(PageHost pageHost, SwitchingController parent) {
        super(pageHost);
        this.parent = parent;
    }

    @Override
    protected android.view.View createView(android.app.Activity activity) {
        return super.createView(activity);
    }

    @Override
    protected void onViewCreated(Activity activity, android.view.View view) {

    }

    protected <T extends Object> void onEvent(T data) {
    }

    @Override
    protected void onVisibilityChanged(boolean visible, android.os.Bundle savedState) {
        super.onVisibilityChanged(visible, savedState);
    }

    protected void onRequest(int requestId) {
        // OVERRIDE ME
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    protected void onResultCode(int resultCode) {
    }

    /**
     * Final so that both orientation children report the parent's back state, which the host sets
     * on the SwitchingController.
     */
    @Override
    protected final boolean isBackEnabled() {
        return parent.isBackEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
