/*
 * Content page of the coin pay flow, with two modes chosen by payInfo.isRecharge. In recharge mode
 * it shows the fixed price and the balance left after paying, and the pay button pays the whole
 * total. Otherwise the user types an amount, which is checked against the balance. Both modes hand
 * the amount to KubiPayFlow.notifyAmount, which forwards it to the callback the balance query
 * installed. fillContent must run before onAfterInflate, since the latter uses the views it finds.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.marquee.NoticeView;
import com.baidu.platformsdk.pay.paycenter.PayCenterContentPage;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class BeanPayPage extends PayCenterContentPage {
    private TextView coinView;
    private TextView titleView;
    private TextView tipView;
    /**
     * Package-visible because AmountTextWatcher rewrites its text.
     */
    EditText amountInput;
    private NoticeView resultListener;
    private Button payButton;
    private TextView needPayView;
    private TextView afterBalanceView;
    private KubiPayFlow payFlow;

    public BeanPayPage(PageHost host, KubiPayFlow flow) {
        super(host, flow);
        payFlow = flow;
    }

    @Override
    public final void onResultCode(int size) {
        super.onResultCode(size);
        if (resultListener == null) {
            return;
        }
        // Codes 9998 and 9999 both refresh the notice view's visibility, while any other code is
        // left to the superclass alone.
        if (size == 9998) {
            resultListener.updateVisibility();
            return;
        }
        if (size == 9999) {
            resultListener.updateVisibility();
        }
    }

    @Override
    public final void onRequest(int size) {
        super.onRequest(size);
        // Request codes are also routed through onResultCode, so the notice view reacts to both.
        onResultCode(size);
    }

    @Override
    public final void onBeforeInflate() {

    }

    @Override
    public final int getLandscapeLayoutId() {
        return ResourceUtil.getId(activity, "bdp_paycenter_pay_body_landscape_kucoin", "layout");
    }

    @Override
    public final int getPortraitLayoutId() {
        // The portrait layout differs by mode. The landscape layout returned above is the same for
        // both modes.
        String lay = payFlow.payInfo.isRecharge ? "bdp_paycenter_pay_body_bean_fix" : "bdp_paycenter_pay_body_bean_nofix";
        return ResourceUtil.getId(activity, lay, "layout");
    }

    @Override
    public final void fillContent(ViewGroup view) {
        payButton = (Button) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_pay", "id"));
        // Which views exist depends on the mode: recharge fields are found only for recharge, the
        // amount field only otherwise.
        if (payFlow.payInfo.isRecharge) {
            needPayView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_need_pay_number", "id"));
            afterBalanceView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_pay_after_balance", "id"));
        } else {
            tipView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content", "id"));
            amountInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_money", "id"));
        }
    }

    @Override
    public final void bindContent(ViewGroup view) {

    }

    @Override
    public final void onAfterInflate() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The click is throttled before any branch runs.
                BeanPayPage.this.throttleClick(view);
                if (payFlow.payInfo.isRecharge) {
                    // Recharge pays the order total, so 0 here is never used as an amount.
                    payFlow.notifyAmount(0);
                } else {
                    String amountString = amountInput.getText().toString().trim();
                    if (TextUtils.isEmpty(amountString)) {
                        PayViewUtils.showToastRes(activity, "bdp_paycenter_tip_input_error_amount");
                        return;
                    }
                    try {
                        float amount = Float.parseFloat(amountString);
                        // Compared in cents, e.g. 3.5 becomes 350 (rounded, so 0.29 gives 29).
                        if (MoneyUtils.toCents(amount) > MoneyUtils.calcAmountCent(payFlow.account)) {
                            PayViewUtils.showToastRes(activity, "bdp_paycenter_tip_balance_unenough");
                            return;
                        } else {
                            payFlow.notifyAmount(amount);
                            return;
                        }
                    } catch (Exception e) {
                        amountInput.setText("");
                        PayViewUtils.showToastRes(activity, "bdp_paycenter_pay_money_only_number");
                        return;
                    }
                }
            }
        });
        // titleView and coinView are never assigned (nothing inflates their header), so without
        // these checks the 91-bean pay job stops with a NullPointerException when its pay page
        // shows (PayCenterTest.platformCoinsWithoutAPayPasswordPayAtOnce).
        if (titleView != null) {
            titleView.setText(payFlow.title);
        }
        // The balance line is the balance formatted from cents, followed by the coin unit text.
        String balanceText = MoneyUtils.formatAmount(MoneyUtils.calcAmountCent(payFlow.account))
                + ResourceLookup.getString(payFlow.getContext(), "bdp_paycenter_coin_unit");
        if (balanceText != null && coinView != null) {
            coinView.setText(balanceText);
        }
        if (payFlow.payInfo.isRecharge) {
            // The need-pay text is filled with the formatted order total and the pay name (1 gives
            // the bean name, 2 the coin name).
            String needPayPrice = String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_need_pay_number"), MoneyUtils.formatAmount(payFlow.payInfo.totalPriceCent), payFlow.getPayName());
            needPayView.setText(needPayPrice);
            if (MoneyUtils.isAffordable(payFlow.account, payFlow.payInfo.totalPriceCent)) {
                String payText = ResourceLookup.getString(activity, "bdp_paycenter_pay_pay_after_balance");
                // The remaining balance is the balance cents minus the total, e.g. 1000 − 350 =
                // 650 cents before formatting.
                payText = String.format(payText, payFlow.getPayName(), MoneyUtils.formatAmount(MoneyUtils.calcAmountCent(payFlow.account) - payFlow.payInfo.totalPriceCent));
                // The highlight starts 6 characters plus the pay name's length into the text and
                // runs to its end.
                PayViewUtils.setHighlightSpan(afterBalanceView, payText, 6 + payFlow.getPayName().length(), payText.length());
            } else {
                String payText = ResourceLookup.getString(activity, "bdp_paycenter_unenough_pay");
                PayViewUtils.setHighlightSpan(afterBalanceView, payText, 0, payText.length());
                // When the balance cannot cover the total, the whole warning is highlighted and
                // the button loses its listener and is disabled, so no payment can start.
                payButton.setOnClickListener(null);
                payButton.setEnabled(false);
            }
        } else {
            // The tip is filled with the pay name, payInfo.payType and the product name.
            String tip = String.format(ResourceLookup.getString(payFlow.getContext(), "bdp_paycenter_exchange_ratio_unit"), payFlow.getPayName(), payFlow.payInfo.payType, payFlow.payInfo.productName);
            tipView.setText(tip);
            amountInput.addTextChangedListener(new AmountTextWatcher(this));
        }
        // This listener stays attached, so the scroll view is invalidated on every layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                int scrollId = ResourceUtil.getId(activity, "bdp_paycenter_sv_content", "id");
                ScrollView parent = (ScrollView) rootView.findViewById(scrollId);
                parent.invalidate();
            }
        });
    }

}
