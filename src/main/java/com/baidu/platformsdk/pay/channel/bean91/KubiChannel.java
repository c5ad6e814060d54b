/*
 * Pay channel for paying with the coin balance, registered under the id "Kubi". startPay creates a
 * fresh KubiPayFlow and, for a logged-in non-guest user, queries the account balance for the order
 * total. The balance reply reaches BalanceQueryCallback through PaymentDispatcher.BalanceCallback,
 * and that callback may push the pay page. The callbacks created here share state through the
 * package fields below.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.PriceInfo;
import com.baidu.platformsdk.pay.request.AccountBalanceRequest;
import com.baidu.platformsdk.pay.request.PayResponse;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class KubiChannel extends NamedPayChannel {
    /**
     * Recreated on each startPay call, and used by all three callbacks for context, refresh and
     * page state.
     */
    KubiPayFlow kubiFlow;
    /**
     * Set by BalanceQueryCallback and read by AmountPaymentCallback and the tip text.
     */
    PriceInfo balance;
    /**
     * Set by PaymentResultCallback only when a payment succeeds.
     */
    PayResponse payResult;

    public KubiChannel() {
        super("Kubi");
    }

    @Override
    public final void startPay() {
        kubiFlow = new KubiPayFlow(payContext);
        // Event 36 is reported each time a coin payment starts, before the balance is known.
        MessageUtils.report(kubiFlow.getContext(), MessageCodes.event(36));

        ICallback callback = new BalanceQueryCallback(this);
        // The loading state shown here is cleared by postRefresh, either in the callback or in the
        // no-session branch below.
        kubiFlow.showLoading(ResourceLookup.getString(kubiFlow.getContext(), "bdp_paycenter_tips_query_balance"));
        Context context = kubiFlow.getContext();
        long totalPriceCent = payParams.totalPriceCent;
        UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
        boolean requested = false;
        // the balance is only queried for a valid login session
        if (session != null && !session.isGuest) {
            // The query sends the user's id together with the order total in cents.
            AccountBalanceRequest request = AccountBalanceRequest.createBalanceRequest1(context,
                    LoginManager.InstanceHolder.instance.getUedaId(), totalPriceCent);
            HttpRequestExecutor.create().request(request, new PaymentDispatcher.BalanceCallback(callback));
            requested = true;
        }
        // A missing or guest session sends nothing. The page refreshes and a request-failed toast
        // is shown.
        if (!requested) {
            kubiFlow.postRefresh();
            PayViewUtils.showToastRes(kubiFlow.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }
}
