/*
 * Handles the result of the balance query that KubiChannel.startPay sends. On an error code or a
 * missing result it shows a toast, using the server message when the code is recognised and a
 * network-error text otherwise. When the balance covers the order total and is above zero, it arms
 * the amount callback, fills the flow's fields and pushes the coin pay page. Otherwise it shows a
 * balance-too-low tip dialog. The flow fields must be set before the push, because
 * KubiPayFlow.onVisibilityChanged checks payType and payInfo.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.PayDisplayInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.PriceInfo;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.ResourceLookup;

final class BalanceQueryCallback implements ICallback {
    final KubiChannel channel;

    BalanceQueryCallback(KubiChannel kubiChannel) {
        channel = kubiChannel;
    }

    @Override
    public final void onCallback(int code, String message, Object result) {
        final KubiChannel cha = channel;
        PriceInfo priceInfo = (PriceInfo) result;

        // The loading state is refreshed first, so every outcome below leaves the page out of its
        // loading tip.
        cha.kubiFlow.postRefresh();
        boolean enoughBalance = false;
        if (code != 0 || priceInfo == null) {
            if (ResultCodes.isValidCode(code)) {
                PayViewUtils.showToast(cha.kubiFlow.getContext(), message);
            } else {
                PayViewUtils.showToastRes(cha.kubiFlow.getContext(), "bdp_paycenter_tip_payment_network_error");
            }
            return;
        }
        // The balance is kept on the channel even when it is too low, so the tip below can show
        // its amount.
        cha.balance = priceInfo;
        if (MoneyUtils.isAffordable(cha.balance, cha.payParams.totalPriceCent)
                && MoneyUtils.calcAmountCent(cha.balance) > 0) {
            enoughBalance = true;
        }

        if (enoughBalance) {
            // Only after this is set does a click on the pay page lead to a payment.
            cha.kubiFlow.amountListener = new AmountPaymentCallback(cha);
            cha.kubiFlow.getContext();

            PayDisplayInfo info = PaymentDispatcher.getSession();
            // A missing session info aborts with a not-logged-in toast, and the page is not
            // pushed.
            if (info == null) {
                Toast.makeText(cha.kubiFlow.getContext(),
                        ResourceUtil.getId(cha.kubiFlow.getContext(), "bdp_paycenter_tips_unlogin", "string"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            cha.kubiFlow.title = info.getDisplayText();
            cha.kubiFlow.payInfo = cha.payParams;
            cha.kubiFlow.account = cha.balance;
            // A payType of 2 makes getPayName return the coin name and passes the flow's
            // visibility check.
            cha.kubiFlow.payType = 2;
            cha.payContext.pushController(cha.kubiFlow, null);
        } else {
            String keyWord = ResourceLookup.getString(cha.kubiFlow.getContext(), "bdp_paycenter_ku_coin");
            // If the flow or its session is missing, no tip is shown and the page only refreshes.
            PaymentSession controller = cha.payFlow != null ? cha.payFlow.context : null;
            if (controller != null) {
                // Registers the flow's close listener with the session, which re-sizes the tip
                // dialog when that callback fires.
                controller.addCallback(cha.kubiFlow.closeCallback);

                String hint = String.format(ResourceLookup.getString(cha.kubiFlow.getContext(), "bdp_paycenter_tip_bean_pay_title"), keyWord);
                // The tip is formatted with the coin word and the current balance amount.
                String tip = String.format(ResourceLookup.getString(cha.kubiFlow.getContext(), "bdp_paycenter_tip_balance_can_not_pay"), keyWord,
                        MoneyUtils.formatAmount(MoneyUtils.calcAmountCent(cha.balance)));
                cha.kubiFlow.showTip(hint,tip);
            }
        }
    }
}
