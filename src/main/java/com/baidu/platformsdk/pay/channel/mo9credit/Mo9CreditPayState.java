/*
 * Holds the data for the Mo9 credit amount page and creates its landscape and portrait views. Both
 * views are Mo9CreditAmountView instances that share one content layout but use different name
 * layouts. Whenever the page becomes visible it refreshes itself. If amount labels are present it
 * finishes loading; otherwise it shows a channel-error toast and pops back.
 */
package com.baidu.platformsdk.pay.channel.mo9credit;

import android.os.Bundle;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.controller.PageView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.channel.generic.AmountListener;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.paycenter.PayCenterController;

import java.util.List;

public final class Mo9CreditPayState extends PayCenterController {
    long moneyCent;
    /**
     * The clamped maximum amount in cents, shown in the amount view's big tip.
     */
    long moneyText;
    OrderInfo payInfo;
    /**
     * If this is null, refreshPage closes the page instead of showing it.
     */
    String[] amountLabels;
    AmountListener payCallback;
    /**
     * Index-aligned with amountLabels; the selected button's index reads the cent value from here.
     */
    List<Long> amounts;

    public Mo9CreditPayState(PageHost host) {
        super(host);
    }

    @Override
    public final PageView createChildController(PageHost host) {
        Mo9CreditAmountView view = new Mo9CreditAmountView(host, this);
        // landscapeLayout tells bindContent which tip view to use.
        view.landscapeLayout = true;
        view.extraLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_layout_paymode_name_other_land", "layout");
        view.contentLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_paycontent_card_other", "layout");
        return view;
    }

    @Override
    public final void onVisibilityChanged(boolean visible, Bundle data) {
        super.onVisibilityChanged(visible, data);
        if (visible) {
            refreshPage();
        }
    }

    @Override
    public final PageView createPortraitController(PageHost host) {
        Mo9CreditAmountView view = new Mo9CreditAmountView(host, this);
        view.landscapeLayout = false;
        view.extraLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_layout_paymode_name_other", "layout");
        view.contentLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_paycontent_card_other", "layout");
        return view;
    }

    @Override
    public final void refreshPage() {
        // Without labels the amount view cannot build its buttons, so the page is popped instead
        // of loaded.
        if (amountLabels != null) {
            finishLoad();
        } else {
            PayViewUtils.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
            host.popAndShow();
        }
    }
}
