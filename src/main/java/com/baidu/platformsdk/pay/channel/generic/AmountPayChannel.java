/*
 * Pay-center controller that holds an amount configuration and hands out AmountPanel pages for
 * landscape or portrait. setAmountConfig stores the preset amounts, their labels and the limits
 * the panel checks. refreshPage finishes loading only once presets exist; otherwise it shows a
 * channel-error toast and pops the page. The panel reports the chosen amount back through
 * notifyAmount to the listener.
 */
package com.baidu.platformsdk.pay.channel.generic;

import android.os.Bundle;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.controller.PageView;
import com.baidu.platformsdk.pay.paycenter.PayCenterController;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.List;

public final class AmountPayChannel extends PayCenterController {
    public String currency;
    String[] amountLabels;
    long maxAmount;
    long minAmount;
    public AmountListener listener;
    public OrderInfo rateInfo;
    List<Long> presetAmounts;

    @Override
    public final PageView createChildController(PageHost pageHost) {
        AmountPanel amountPanel = new AmountPanel(pageHost, this);
        // Both page builders use the same content layout. They differ only in the orientation flag
        // and the header layout.
        amountPanel.landscapeLayout = true;
        amountPanel.extraLayoutId = ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_layout_paymode_name_other_land", "layout");
        amountPanel.contentLayoutId = ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_paycontent_card_other", "layout");
        return amountPanel;
    }

    /**
     * Does nothing when no listener is attached.
     */
    public final void notifyAmount(long j) {
        if (listener != null) {
            listener.onAmountSelected(j);
        }
    }

    /**
     * Labels are derived from the same list, so they line up with the presets by index. The max
     * passes through MoneyUtils.clampAmount before it is stored, while the min is stored as given.
     */
    public final void setAmountConfig(List<Long> list, long j, long j2) {
        presetAmounts = list;
        amountLabels = MoneyUtils.formatAmounts(list);
        this.minAmount = j;
        this.maxAmount = MoneyUtils.clampAmount(j2);
    }

    @Override
    public final void onVisibilityChanged(boolean z, Bundle bundle) {
        super.onVisibilityChanged(z, bundle);
        // Each time the page becomes visible, it checks again that presets are configured.
        if (z) {
            refreshPage();
        }
    }

    @Override
    public final PageView createPortraitController(PageHost pageHost) {
        AmountPanel amountPanel = new AmountPanel(pageHost, this);
        amountPanel.landscapeLayout = false;
        amountPanel.extraLayoutId = ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_layout_paymode_name_other", "layout");
        amountPanel.contentLayoutId = ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_paycontent_card_other", "layout");
        return amountPanel;
    }

    @Override
    public final void refreshPage() {
        if (presetAmounts != null) {
            finishLoad();
            return;
        }
        PayViewUtils.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
        host.popAndShow();
    }

    public AmountPayChannel(PageHost pageHost) {
        super(pageHost);
    }
}
