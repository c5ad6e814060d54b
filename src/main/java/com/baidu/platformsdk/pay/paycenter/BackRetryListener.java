package com.baidu.platformsdk.pay.paycenter;

import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;

/**
 * The loading view's button in its "back" state: goes back as the back button does.
 */
final class BackRetryListener implements PayCenterLoadingView.RetryListener {
    private final PayCenterContentPage page;

    BackRetryListener(PayCenterContentPage page) {
        this.page = page;
    }

    @Override
    public void onRetry() {
        // Takes the same path as the back button, so both ways of leaving behave alike.
        page.onBackClicked();
    }
}
