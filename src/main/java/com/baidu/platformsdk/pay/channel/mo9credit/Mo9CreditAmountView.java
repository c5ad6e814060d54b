/*
 * Renders the Mo9 credit amount page. It shows one selectable button per amount label, an
 * exchange-ratio tip and a maximum-amount tip. When pay is clicked, it reports the selected amount
 * in cents to the state's AmountListener. Call order matters: onBeforeInflate must run before
 * fillContent, which reads amountLabels. Both fillContent and bindContent must run before
 * onAfterInflate, which uses payButton and tipView.
 */
package com.baidu.platformsdk.pay.channel.mo9credit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.paycenter.PayCenterContentPage;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class Mo9CreditAmountView extends PayCenterContentPage {
    private Mo9CreditPayState state;
    private Button payButton;
    private LineFeedLayout amountPanel;
    private TextView tipView;
    /**
     * Copied from the state in onBeforeInflate; its order fixes the button positions that are
     * later mapped back to state.amounts by index.
     */
    private String[] amountLabels;

    public Mo9CreditAmountView(PageHost host, Mo9CreditPayState state) {
        super(host, state);
        this.state = state;
    }

    @Override
    public final void fillContent(ViewGroup group) {
        payButton = (Button) group.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_btn_pay", "id"));
        amountPanel = (LineFeedLayout) group.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_layout_line_feed_panel", "id"));

        // The other-money input is hidden and the out-money section is shown, since this page
        // offers only fixed amounts.
        group.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_layout_othermoney", "id")).setVisibility(View.GONE);
        group.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_layout_out_money", "id")).setVisibility(View.VISIBLE);

        ((TextView) group.findViewById(
                ResourceUtil.getResId(activity, "bdp_paycenter_tv_tip_select_content", "id"))).setText(
                String.format(ResourceLookup.getString(state.getContext(), "bdp_paycenter_exchange_ratio"),
                        state.payInfo.payType, state.payInfo.productName));
        // Button i shows amountLabels[i], and the panel's select index later indexes
        // state.amounts, so both lists must keep the same order and length.
        int i = 0;
        while (i < amountLabels.length) {
            final TextView button = (TextView) inflater.inflate(ResourceUtil.getResId(activity, "bdp_paycenter_item_game_amount", "layout"), null);
            button.setText(String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_money_unit"), amountLabels[i]));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The panel marks the clicked view as the selected one, which getSelectIndex
                    // reports later.
                    amountPanel.setViewClickBg(view);
                }
            });
            amountPanel.addView(button);
            i++;
        }
        // The first button starts selected, so a pay click with no choice made uses index 0.
        amountPanel.setViewClickBg(0);
    }

    @Override
    public final void bindContent(ViewGroup group) {
        // In landscape the tip lives in the pay-mode area and the body's own tip view is hidden;
        // in portrait the body's tip view is used.
        if (landscapeLayout) {
            tipView = (TextView) group.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_paymode_tv_out_money_tip", "id"));
            ((TextView) group.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_tv_out_money_tip", "id"))).setVisibility(View.GONE);
        } else {
            tipView = (TextView) group.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_tv_out_money_tip", "id"));
        }
    }

    @Override
    public final void onBeforeInflate() {
        amountLabels = state.amountLabels;
    }

    @Override
    public final void onAfterInflate() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                throttleClick(view);
                Mo9CreditPayState payState = state;
                Mo9CreditPayState mo9CreditPayState = state;
                int index = amountPanel.getSelectIndex();
                // With no amounts list, 0 cents is reported; otherwise the value at the selected
                // index is reported, e.g. picking the second button with amounts [1000, 5000]
                // reports 5000.
                long cent = mo9CreditPayState.amounts == null ? 0L : mo9CreditPayState.amounts.get(index);
                // With no listener set, the click only throttles the button and reports nothing.
                if (payState.payCallback != null) {
                    payState.payCallback.onAmountSelected(cent);
                }
            }
        });
        // Holds the channel's maximum amount after MoneyUtils.clampAmount, as set by
        // Mo9CreditChannel, formatted into the big-amount tip.
        long moneyText = state.moneyText;
        tipView.setText(String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_big_tips"), MoneyUtils.formatAmount(moneyText)));
    }

    @Override
    public final int getLandscapeLayoutId() {
        return ResourceUtil.getResId(activity, "bdp_paycenter_pay_body_landscape", "layout");
    }

    @Override
    public final int getPortraitLayoutId() {
        return ResourceUtil.getResId(activity, "bdp_paycenter_pay_body", "layout");
    }
}
