/*
 * Hosts the set-pay-password page in the pay center, building a SetPayPasswordPage for either
 * orientation. It holds public fields for the listener the page calls, a dialog, and title texts.
 */
package com.baidu.platformsdk.pay.setpassword;

import android.os.Bundle;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.controller.PageView;
import com.baidu.platformsdk.pay.paycenter.PayCenterBasePage;
import com.baidu.platformsdk.pay.paycenter.PayCenterController;
import com.baidu.platformsdk.widget.PayDialog;

public final class SetPayPasswordController extends PayCenterController {
    public SetPayPasswordListener listener;
    public PayDialog dialog;

    public String titleText;
    public String subtitleText;

    public SetPayPasswordController(PageHost pageHost) {
        super(pageHost);
    }

    @Override
    public PageView createChildController(PageHost pageHost) {
        // Both builders create the same page class; only landscapeLayout differs, which the page's
        // bindContent reads.
        PayCenterBasePage payPage = new SetPayPasswordPage(pageHost, this);
        payPage.landscapeLayout = true;
        return payPage;
    }

    @Override
    public PageView createPortraitController(PageHost pageHost) {
        PayCenterBasePage payPage = new SetPayPasswordPage(pageHost, this);
        payPage.landscapeLayout = false;
        return payPage;
    }

    @Override
    public void onRetryClicked() {
        // Retry closes the dialog only when one has been set; with a null dialog it does nothing.
        if (dialog != null) {
            dialog.close();
        }
    }

    @Override
    public void refreshPage() {
        // refreshPage and retry both just call finishLoad.
        finishLoad();
    }

    @Override
    public void onVisibilityChanged(boolean isShow, Bundle config) {
        super.onVisibilityChanged(isShow, config);
    }

    public void retry() {
        finishLoad();
    }
}
