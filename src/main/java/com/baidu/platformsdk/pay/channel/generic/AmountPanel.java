/*
 * Page that lets the user pick a preset amount or type one, and passes the chosen amount to its
 * AmountPayChannel. onBeforeInflate copies the channel's formatted labels. fillContent builds one
 * clickable view per label and adds a text watcher that keeps the highlighted preset in step with
 * the typed value. bindContent and onAfterInflate pick the tip view for the current orientation
 * and wire the pay button. The pay button checks a typed amount against the channel's limits and
 * calls notifyAmount; with no typed text it sends the highlighted preset instead.
 */
package com.baidu.platformsdk.pay.channel.generic;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.paycenter.PayCenterContentPage;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class AmountPanel extends PayCenterContentPage {
    private Button payButton;
    private TextView payModeTip;
    private EditText amountInput;
    private LineFeedLayout amountSelector;
    private TextView outMoneyTip;
    private AmountPayChannel channel;
    /**
     * The click handler and the pay button index this array and channel.presetAmounts with the
     * same selection index.
     */
    private String[] amounts;

    public AmountPanel(PageHost pageHost, AmountPayChannel amountPayChannel) {
        super(pageHost, amountPayChannel);
        channel = amountPayChannel;
    }

    @Override
    public final void fillContent(ViewGroup viewGroup) {
        amountInput = (EditText) viewGroup.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_et_othermoney", "id"));
        amountSelector = (LineFeedLayout) viewGroup.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_line_feed_panel", "id"));
        payButton = (Button) viewGroup.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_btn_pay", "id"));

        TextView textView = (TextView) viewGroup.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_select_content", "id"));

        textView.setText(String.format(ResourceLookup.getString(channel.getContext(), "bdp_paycenter_exchange_ratio"), channel.rateInfo.payType, channel.rateInfo.productName));

        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public final void afterTextChanged(Editable editable) {
                // Clearing the field re-highlights the first preset, which the pay button then
                // uses for empty input.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    amountSelector.setViewClickBg(0);
                    return;
                }
                // Strips one leading zero per pass. setText fires this watcher again, so "007"
                // becomes "07" and then "7".
                if (editable.toString().startsWith("0")) {
                    amountInput.setText(editable.toString().subSequence(1, editable.toString().length()));
                    return;
                }
                try {
                    float f = Float.parseFloat(editable.toString());
                    int i = 0;
                    // Highlights the preset matching the typed amount, or none
                    if (channel.presetAmounts != null) {
                        while (true) {
                            if (i >= channel.presetAmounts.size()) {
                                i = -1;
                                break;
                            } else if (MoneyUtils.toCents(f) == channel.presetAmounts.get(i)) {
                                break;
                            } else {
                                i++;
                            }
                        }
                    } else {
                        i = -1;
                    }
                    amountSelector.setViewClickBg(i);
                } catch (Exception e) {
                    amountInput.setText("");
                    PayViewUtils.showToastRes(activity, "bdp_paycenter_pay_money_only_number");
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });

        // Depends on amounts having been filled by onBeforeInflate. With no labels the selector is
        // hidden.
        if (amounts.length > 0) {
            for (int i = 0; i < amounts.length; i++) {
                TextView amountView = (TextView) inflater.inflate(ResourceUtil.getIdentifier(activity, "bdp_paycenter_item_game_amount", "layout"), null);
                amountView.setText(String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_money_unit"), amounts[i]));
                amountView.setTextColor(0xff333333);

                amountView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        // Highlights the tapped view first, so getSelectIndex returns its
                        // position. Typed text, if there is any, is replaced by that label.
                        amountSelector.setViewClickBg(view);
                        if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                            amountInput.setText("" + amounts[amountSelector.getSelectIndex()]);
                        }
                    }
                });
                amountSelector.addView(amountView);
            }
            amountSelector.setViewClickBg(0);
            return;
        }
        amountSelector.setVisibility(View.GONE);
    }

    @Override
    public final void bindContent(ViewGroup viewGroup) {
        TextView tipView;
        // Landscape keeps the pay-mode tip and portrait keeps the out-money tip. onAfterInflate
        // writes to whichever one was assigned here, and the other stays null.
        if (landscapeLayout) {
            payModeTip = (TextView) viewGroup.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_paymode_tv_out_money_tip", "id"));
            tipView = (TextView) viewGroup.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_out_money_tip", "id"));
        } else {
            tipView = (TextView) viewGroup.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_out_money_tip", "id"));
            outMoneyTip = tipView;
        }
        tipView.setVisibility(View.GONE);
    }

    @Override
    public final int getLandscapeLayoutId() {
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body_landscape", "layout");
    }

    @Override
    public final int getPortraitLayoutId() {
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body", "layout");
    }

    @Override
    public final void onBeforeInflate() {
        // fillContent reads amounts, so this copy must happen before it. The labels come from the
        // channel's setAmountConfig.
        amounts = channel.amountLabels;
    }

    @Override
    public final void onAfterInflate() {
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                throttleClick(view);

                String trim = amountInput.getText().toString().trim();
                boolean z = false;
                // Empty input pays the highlighted preset. With no preset list, the amount sent is
                // 0.
                if (TextUtils.isEmpty(trim)) {
                    int selectIndex = amountSelector.getSelectIndex();
                    channel.notifyAmount(channel.presetAmounts == null ? 0 : channel.presetAmounts.get(selectIndex));
                } else {
                    try {
                        float parseFloat = Float.parseFloat(trim);
                        long j = MoneyUtils.toCents(parseFloat);
                        // Checks run in a fixed order: first the hard cap of 10000000 converted
                        // units, then the channel's maxAmount, then minAmount. Only an amount that
                        // passes all three reaches notifyAmount.
                        if (10000000 < j) {
                            z = true;
                        }
                        if (z) {
                            PayViewUtils.showToastRes(activity, "bdp_paycenter_pay_upper_limit_tips2");
                        } else if (j > channel.maxAmount) {
                            PayViewUtils.showToast(activity, String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_upper_limit_tips1"), MoneyUtils.formatAmount(channel.maxAmount)));
                        } else if (j < channel.minAmount) {
                            PayViewUtils.showToast(activity, String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_lower_limit_tips1"), MoneyUtils.formatAmount(channel.minAmount)));
                        } else {
                            // Converts the parsed value again instead of reusing j. Both come from
                            // the same float, so the amount sent equals the one that was checked.
                            channel.notifyAmount(MoneyUtils.toCents(parseFloat));
                        }
                    } catch (Exception e) {
                        amountInput.setText("");
                        PayViewUtils.showToastRes(activity, "bdp_paycenter_pay_money_only_number");
                    }
                }
            }
        });

        String formatAmount = String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_big_tips"), MoneyUtils.formatAmount(channel.maxAmount));
        // Landscape fills the pay-mode tip and hides it. Portrait fills the out-money tip, which
        // bindContent left hidden.
        if (landscapeLayout) {
            payModeTip.setText(formatAmount);
            payModeTip.setVisibility(View.GONE);
            return;
        }
        outMoneyTip.setText(formatAmount);
    }
}
