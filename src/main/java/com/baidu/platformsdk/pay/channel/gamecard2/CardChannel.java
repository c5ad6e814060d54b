/*
 * Runs a game-card payment. startPay builds a GameCardController, filters the configured card
 * types against a threshold, precomputes an amount list for each offered type, and then pushes the
 * controller onto the pay context. When the user confirms a card, the listener writes the amount
 * into the order parameters. It sends a card payment request only for a logged-in, non-guest
 * session. The request's callback turns the response code into a success or fail pay task, or into
 * a network-error toast. The controller is shared by startPay, the listener and the callback, and
 * payResult keeps the last successful response.
 */
package com.baidu.platformsdk.pay.channel.gamecard2;

import android.content.Context;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.ListedPayChannel;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayAmountInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.request.CardPaymentAltRequest;
import com.baidu.platformsdk.pay.request.CardPaymentResponse;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.ArrayList;

public final class CardChannel extends ListedPayChannel {
    /**
     * Created anew on each startPay call and read later by the confirm listener and its request
     * callback.
     */
    GameCardController payState;
    /**
     * Assigned only when the request callback reports code 0; its cashOrderSerial becomes the pay
     * task token.
     */
    CardPaymentResponse payResult;

    @Override
    public final void startPay() {
        MessageUtils.showMessage((payState = new GameCardController(payContext)).getContext(), MessageCodes.getMessage(22));

        // The listener is attached before the item lists are filled, but it runs only when the
        // user confirms, reading payParams and payState at that moment.
        payState.listener = new PayConfirmListener() {
            @Override
            public final void onConfirm(PayChannel<CardInfo> channel, long cent, String name, String code) {
                getClass();
                StringBuilder builder = new StringBuilder("payChannel name :").append(channel.name)
                        .append(",money cent :").append(cent).append(" , cardNumber:").append(name)
                        .append(",cardPwd:").append(code);
                LogUtils.trace();
                MessageUtils.showMessage(payState.getContext(), MessageCodes.getMessage(23));

                // For a recharge the total price keeps its earlier value; otherwise the card
                // amount becomes the total, e.g. confirming 5000 cents on a purchase sets both
                // totalPriceCent and channelPayCent to 5000.
                if (!payParams.isRecharge) {
                    payParams.totalPriceCent = cent;
                }
                selectedChannel = channel;
                payParams.channelPayCent = cent;
                // Every outcome below calls postRefresh on the controller: the request callback
                // does so first, and so does the branch where no request is sent.
                payState.showLoadingTip();
                PayViewUtils.logPayInfo(CardChannel.this.getClass(), payParams);

                Context context = payState.getContext();
                PayAmountInfo amountInfo = payAmountInfo;
                ChannelsHolder channelsHolder = payOrderInfo;
                ExtraActions actionInfo = payMethod;
                OrderInfo orderInfo = payParams;
                boolean requested;

                ICallback callback = new ICallback() {
                    @Override
                    public final void onCallback(int code, String message, Object result) {
                        CardPaymentResponse response = (CardPaymentResponse) result;
                        payState.postRefresh();
                        String token;
                        // Code 0 is success; other codes accepted by ResultCodes.isValidCode
                        // become a fail pay task carrying the server message; any remaining code
                        // only shows a network-error toast and starts no pay task.
                        if (code == 0) {
                            payResult = response;
                            // The token is empty when the response carried no body.
                            token = payResult == null ? "" : payResult.cashOrderSerial;
                            startPayTask(PayResult.success, message, token);
                        } else if (ResultCodes.isValidCode(code)) {
                            token = payResult == null ? "" : payResult.cashOrderSerial;
                            startPayTask(PayResult.fail, message, token);
                        } else {
                            PayViewUtils.showToastRes(payState.getContext(), "bdp_paycenter_tip_payment_network_error");
                        }
                    }
                };

                UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
                // Only a logged-in, non-guest user gets a request; otherwise requested stays false
                // and the request-failed toast is shown.
                if (session != null && !session.isGuest) {
                    CardPaymentAltRequest request = CardPaymentAltRequest.newCardPaymentAlt(context, channel, orderInfo);
                    request.cardNo = name;
                    request.cardPwd = code;
                    request.actionInfo = actionInfo;
                    request.channelsHolder = channelsHolder;
                    request.mergePayment = amountInfo;
                    HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(callback));
                    requested = true;
                } else {
                    requested = false;
                }

                if (!requested) {
                    payState.postRefresh();
                    PayViewUtils.showToastRes(payState.getContext(), "bdp_paycenter_tips_request_fali");
                }
            }
        };

        // For a recharge, surplus is enabled and the threshold is this channel's amount; for a
        // purchase the threshold is 0, so every card type with a minAmount of 0 or more passes the
        // filter below.
        payState.surplusEnabled = payParams.isRecharge;
        long amount = payParams.isRecharge ? this.amount : 0L;
        payState.threshold = amount;
        payState.exchangeRate = payParams;
        payState.cachedItems = channelConfig.channels;
        payState.payItems = new ArrayList<>();

        // Without a configured list, payItems stays empty and amountLists is not built here.
        if (payState.cachedItems != null) {
            // only card types whose minimum amount reaches the threshold are offered
            for (int i = 0; i < payState.cachedItems.size(); i++) {
                if (payState.cachedItems.get(i).minAmount >= payState.threshold) {
                    payState.payItems.add(payState.cachedItems.get(i));
                }
            }
            // amountLists is index-aligned with payItems: entry i holds the amounts for
            // payItems[i], and a failing getAvailableAmounts adds an empty list so later positions
            // stay aligned.
            payState.amountLists = new ArrayList<>();
            for (int i = 0; i < payState.payItems.size(); i++) {
                try {
                    payState.amountLists.add(payState.getAvailableAmounts(i));
                } catch (Exception e) {
                    payState.amountLists.add(new ArrayList<Long>());
                    e.printStackTrace();
                }
            }
        }
        // The controller is pushed only after its item and amount lists are ready.
        payContext.pushController(payState, null);
    }
}
