/*
 * Builds a VoucherPayState snapshot from the payment session when constructed, and hands out one
 * lazily created Callback that reacts to the user confirming or selecting a pay item. Confirming
 * merges the selected item's extra actions into the session's shared ExtraActions and sets the
 * channel amount to the order total minus the selected amount. It then starts a BeanPayChannel if
 * PayChannelFactory.validatePayParams passes, or shows a toast if it fails. Selecting an item
 * whose amount does not exceed the order price pays at once through launchPay, which starts a
 * VoucherChannel. Otherwise the item is kept in pendingItem and a TipDialog describes the amounts,
 * and paying waits for the dialog's confirm. Every started flow is registered with the session's
 * PayChannelFactory through setFlow after startChannel, and getTimer creates the shared
 * ExtraActions on first use.
 */
package com.baidu.platformsdk.pay.voucher;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.bean.BeanPayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelFactory;
import com.baidu.platformsdk.pay.channel.voucher.VoucherChannel;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.request.PayItem;
import com.baidu.platformsdk.pay.request.PayOptions;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.widget.TipDialog;
import com.baidu.platformsdk.widget.TipDialog.TipDialogListener;

import java.util.List;

/**
 * 代金券支付的选择与下单流程控制
 */
public final class VoucherPayController {

    /**
     * Created on the first getCallback call and returned on every later call.
     */
    private Callback callback;
    /**
     * The item whose amount exceeds the order price, held so the dialog's confirm listener pays
     * with the latest selection.
     */
    PayItem pendingItem;
    /**
     * Built once on first need and reused; its listener reads pendingItem when clicked, not when
     * the dialog is built.
     */
    TipDialog tipDialog;
    public PageHost environment;
    public PaymentSession payContext;
    public VoucherPayState payState;

    public interface Callback {

        void onConfirm();

        void onSelect(PayItem item);
    }

    /**
     * The session's payResult and channelInfo are read at once, so both must be non-null before
     * construction.
     */
    public VoucherPayController(PaymentSession payContext, PageHost environment) {
        super();
        this.payContext = payContext;
        this.environment = environment;
        this.payState = new VoucherPayState();

        long voucherLimit = MoneyUtils.calcAmountCent(this.payContext.payResult);
        long endTime = this.payContext.channelInfo.totalPriceCent;
        List<PayItem> items = this.payContext.payResult.vouchers;
        int payMode = this.payContext.payMode;
        boolean isVoucherMode = false;
        // Pay modes 1, 3 and 4 are not voucher mode; any other value, for example 0 or 2, sets
        // isVoucherMode.
        if(payMode != 1 && payMode != 3 && payMode != 4) {
            isVoucherMode = true;
        }

        boolean isBalanceEnough = this.payContext.checkBalance();
        List<PayOptions> vouchers = this.payContext.payResult.kudians;

        this.payState.voucherLimit = voucherLimit;
        this.payState.endTime = endTime;
        this.payState.items = items;
        this.payState.vouchers = vouchers;
        this.payState.isVoucherMode = isVoucherMode;
        this.payState.isBalanceEnough = isBalanceEnough;
        // discountPercent becomes 100 only when the balance is short and voucherLimit is positive;
        // otherwise it keeps the 0 set by VoucherPayState's constructor.
        if(!isBalanceEnough && voucherLimit > 0L) {
            this.payState.discountPercent = 100;
        }

        // payResult.vouchers replaces the empty list VoucherPayState starts with, so a null list
        // would throw here.
        if(!this.payState.items.isEmpty()) {
            this.payState.hasItems = true;
        }
    }

    public final Callback getCallback() {
        if(this.callback == null) {
            this.callback = new Callback() {
                @Override
                public void onConfirm() {
                    // Extra actions are merged before the flow is built, so the flow receives the
                    // updated ExtraActions object.
                    VoucherPayController.this.recordSelectedFee();
                    long totalCent = VoucherPayController.this.payContext.channelInfo.totalPriceCent;
                    long selectedCent = VoucherPayController.this.payState.startTime;
                    // The channel pays what the selected item leaves; for example, a total of 1000
                    // and a selected amount of 300 gives 700. With no item selected, startTime
                    // keeps its default of 0 and the whole total is charged.
                    VoucherPayController.this.payContext.channelInfo.channelPayCent = totalCent - selectedCent;
                    PayChannelFactory channelFactory = VoucherPayController.this.payContext.payFlowCenter;
                    PaymentSession payContext = VoucherPayController.this.payContext;
                    OrderInfo payOrderInfo = VoucherPayController.this.payContext.channelInfo;
                    PayChannelGroup payChannel = VoucherPayController.this.payContext.listPresenter.defaultChannel;
                    ChannelsHolder channels = VoucherPayController.this.payContext.channelsHolder;
                    ExtraActions extraActions = VoucherPayController.this.payContext.voucherInfo;
                    PageHost environment = VoucherPayController.this.environment;
                    // Both the BeanPayChannel start and the toast depend only on this check;
                    // nothing is started when it fails.
                    if(PayChannelFactory.validatePayParams(payOrderInfo, payChannel, environment)) {
                        BeanPayChannel flow = new BeanPayChannel(payContext);
                        flow.payContext = environment;
                        flow.payParams = payOrderInfo;
                        flow.setChannelConfig(payChannel);
                        flow.payOrderInfo = channels;
                        flow.payMethod = extraActions;
                        flow.payFlow = channelFactory;
                        flow.startChannel();
                        channelFactory.setFlow(flow);
                        return;
                    }
                    PayViewUtils.showToastRes(environment.activity, "bdp_paycenter_tips_un_order");
                }

                @Override
                public void onSelect(PayItem payItem) {
                    long orderPrice = VoucherPayController.this.payContext.channelInfo.totalPriceCent;
                    // The item amount is converted with MoneyUtils.toCents and compared to the
                    // order price. For example, 500 against 600 gives -100, so the item pays
                    // directly with no dialog.
                    long remaining = MoneyUtils.toCents(payItem.amount) - orderPrice;
                    if(remaining <= 0L) {
                        VoucherPayController.this.launchPay(payItem);
                        return;
                    }

                    // From here on the item amount is greater than the order price.
                    VoucherPayController.this.pendingItem = payItem;
                    Context context = VoucherPayController.this.payContext.host.activity;
                    long remainCent = MoneyUtils.toCents(VoucherPayController.this.pendingItem.amount) - orderPrice;
                    String tipText;
                    // Cash-account items get tip text naming the order price and the remaining
                    // amount, and any other item type gets text with its raw amount.
                    if(VoucherPayController.this.pendingItem.type == PayItem.PayItemType.CASH_ACCOUNT) {
                        if(VoucherPayController.this.payContext.payResult.voucherSupportsFloat) {
                            if(remainCent == 0L) {
                                VoucherPayController.this.launchPay(VoucherPayController.this.pendingItem);
                                return;
                            }

                            Resources resources = context.getResources();
                            int custom = ResourceUtil.getResId(context, "bdp_paycenter_balance_voucher_pay_tips", "string");
                            tipText = resources.getString(custom, MoneyUtils.formatAmount(orderPrice)
                                    , MoneyUtils.formatAmount(remainCent));
                        } else {
                            if(remainCent == 0L) {
                                VoucherPayController.this.launchPay(VoucherPayController.this.pendingItem);
                                return;
                            }

                            // 差额向下取整到百分,订单金额向上取整到百分
                            remainCent = remainCent / 100L * 100L;
                            if(orderPrice % 100L > 0L) {
                                orderPrice = (orderPrice / 100L + 1L) * 100L;
                            }

                            // A remainder below 100 rounds to 0 here, for example 50, so the
                            // variant tip showing only the rounded order price is used.
                            if(remainCent == 0L) {
                                Resources resources2 = context.getResources();
                                int resID1 = ResourceUtil.getResId(context, "bdp_paycenter_balance_voucher_pay_tips_1", "string");
                                tipText = resources2.getString(resID1, MoneyUtils.formatAmount(orderPrice));
                            } else {
                                Resources rs = context.getResources();
                                int resID2 = ResourceUtil.getResId(context, "bdp_paycenter_balance_voucher_pay_tips", "string");
                                String s1 = MoneyUtils.formatAmount(orderPrice);
                                String formatAmount = MoneyUtils.formatAmount(remainCent);
                                tipText = rs.getString(resID2, new Object[]{s1, formatAmount});
                            }
                        }
                    } else {
                        if(remainCent == 0L) {
                            VoucherPayController.this.launchPay(VoucherPayController.this.pendingItem);
                            return;
                        }

                        Resources resources1 = context.getResources();
                        int resId = ResourceUtil.getResId(context, "bdp_paycenter_voucher_pay_tips", "string");
                        // The raw pendingItem.amount is passed to the format, not the converted
                        // cents.
                        tipText = resources1.getString(resId, VoucherPayController.this.pendingItem.amount);
                    }

                    // The listener is attached only once; confirm pays with whatever pendingItem
                    // holds then, and cancel just closes the dialog.
                    if(VoucherPayController.this.tipDialog == null) {
                        VoucherPayController.this.tipDialog = new TipDialog(context);
                        Resources rs = context.getResources();
                        int resID = ResourceUtil.getResId(context, "bdp_tips", "string");
                        rs.getString(resID);
                        VoucherPayController.this.tipDialog.listener = new TipDialogListener() {
                            @Override
                            public void onConfirm() {
                                VoucherPayController.this.launchPay(VoucherPayController.this.pendingItem);
                            }

                            @Override
                            public void onCancel() {
                                VoucherPayController.this.tipDialog.cancel();
                            }
                        };
                    }

                    // The text is reset before each show, so the reused dialog shows the current
                    // selection's amounts.
                    VoucherPayController.this.tipDialog.messageView.setText(tipText);
                    VoucherPayController.this.tipDialog.show();
                }
            };
        }

        return this.callback;
    }

    /**
     * Pays with a VoucherChannel and no channel config, skipping the validatePayParams check that
     * the confirm path uses.
     */
    final void launchPay(PayItem item) {

        getTimer().mergeFrom(item.extraActions);
        // The whole order total goes to the channel here, while onConfirm subtracts the selected
        // amount.
        this.payContext.channelInfo.channelPayCent = this.payContext.channelInfo.totalPriceCent;

        PayChannelFactory channelFactory = this.payContext.payFlowCenter;
        PaymentSession payContext = this.payContext;
        OrderInfo payOrderInfo = this.payContext.channelInfo;
        ChannelsHolder channels = this.payContext.channelsHolder;
        ExtraActions extraActions = this.payContext.voucherInfo;
        PageHost environment = this.environment;
        VoucherChannel flow = new VoucherChannel(payContext);
        flow.payContext = environment;
        // the flow pays this order; VoucherChannel's own orderInfo is its answer
        flow.payParams = payOrderInfo;
        flow.setChannelConfig(null);
        flow.payOrderInfo = channels;
        flow.payMethod = extraActions;
        flow.payFlow = channelFactory;
        flow.startChannel();
        channelFactory.setFlow(flow);
    }


    /**
     * True only after setUseVoucher has computed a positive deduction.
     */
    public final boolean hasDeduction() {
        return this.payState.deduction > 0L;
    }

    /**
     * Does nothing when no item is selected, so the shared ExtraActions stays unchanged.
     */
    public final void recordSelectedFee() {
        if(this.payState.selectedItem != null) {
            getTimer().mergeFrom(this.payState.selectedItem.extraActions);
        }
    }

    /**
     * Creates the session's ExtraActions on first use, so launchPay and recordSelectedFee merge
     * into the same object.
     */
    public final ExtraActions getTimer() {
        if(this.payContext.voucherInfo == null) {
            this.payContext.voucherInfo = new ExtraActions();
        }

        return this.payContext.voucherInfo;
    }
}
