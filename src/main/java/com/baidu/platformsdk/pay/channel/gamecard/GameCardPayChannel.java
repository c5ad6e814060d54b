/*
 * Card pay flow. startPay builds a GameCardChannel page model from the order and the channel
 * group, keeping only cards whose maximum amount times rate reaches the balance due, and pushes
 * the page onto the host. When the page submits, the listener writes the chosen channel and amount
 * into the order. It then builds a card payment request for a logged-in, non-guest user and sends
 * it over HTTP. Code 0 or a code that ResultCodes recognises starts polling through startPayTask.
 * Any other code shows a network error toast, and a missing request shows a request-failed toast.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import android.app.Activity;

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
import com.baidu.platformsdk.pay.request.CardPaymentRequest;
import com.baidu.platformsdk.pay.request.CardPaymentResponse;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道卡的支付数据存储，只负责支付金额填写，以及卡号密码填写，然后提交
 */
public final class GameCardPayChannel extends ListedPayChannel {

    /**
     * Page model, created anew on each startPay; the listener and the HTTP callback use it for
     * context and for the loading tip.
     */
    GameCardChannel payData;
    /**
     * Assigned only when a submit returns code 0; the callback reads its cashOrderSerial when
     * starting a poll.
     */
    protected CardPaymentResponse payResult;

    @Override
    public void startPay() {
        payData = new GameCardChannel(payContext);
        // Message 26 is sent when the card page is prepared, and 27 when a card is submitted.
        MessageUtils.send(payData.getContext(), MessageCodes.forCode(26));
        // The balance due is the flow amount for a recharge and 0 for a purchase. With 0, the
        // filter below keeps every channel whose maxAmount times rate is at least zero.
        payData.balance = payParams.isRecharge ? amount : 0;
        payData.payInfo = payParams;
        // 只保留额度足以支付余额的渠道卡
        payData.cards = new ArrayList<PayChannel<?>>();
        if (channelConfig.channels != null) {
            // amounts is created only when the channel list exists. It stays index-aligned with
            // cards: entry i holds the affordable amounts of cards[i].
            payData.amounts = new ArrayList<List<Long>>();
            for (PayChannel<?> channel : channelConfig.channels) {
                // Every channel's payInfo is cast to GameCardOrder, so this group must hold only
                // card channels.
                double rate = ((GameCardOrder) channel.payInfo).rate;
                // Example: maxAmount 100 with rate 0.5 gives 50. That keeps the card for a balance
                // of 50 but drops it for a balance of 60.
                if (channel.maxAmount * rate >= payData.balance) {
                    payData.cards.add(channel);
                    payData.amounts.add(payData.filterAffordable(channel));
                }
            }
        }
        // ready mirrors isRecharge. On the page it chooses between showPayOption and
        // notifyListener and decides whether the surplus hint shows.
        payData.ready = payParams.isRecharge;
        payData.listener = new CardPaySubmitListener() {
            @Override
            public void onCardSubmit(PayChannel<GameCardOrder> payChannel, final long payCent, String cardNum, String cardPwd) {
                getClass();
                new StringBuilder("payChannel name :").append(payChannel.id).append(",money cent :")
                        .append(payCent).append(" , cardNumber:").append(cardNum).append(",cardPwd:").append(cardPwd);
                LogUtils.logFlow();
                MessageUtils.send(payData.getContext(), MessageCodes.forCode(27));
                // For a purchase, the chosen card amount becomes the order total; a recharge keeps
                // its own total.
                if (!payParams.isRecharge) {
                    payParams.totalPriceCent = payCent;
                }
                // Set before the request so that startPayTask can read this card's queryTime and
                // payType.
                selectedChannel = payChannel;
                payParams.channelPayCent = payCent;
                payData.showLoadingTip();
                PayViewUtils.logPayInfo(GameCardPayChannel.this.getClass(), payParams);

                // 提交充值
                Activity activity = payContext.activity;
                PayAmountInfo payment = payAmountInfo;
                ChannelsHolder payment2 = payOrderInfo;
                ExtraActions actionInfo = payMethod;
                OrderInfo payInfo = payParams;
                // Returns null when no user is logged in or the user is a guest, which leads to
                // the request-failed toast below.
                CardPaymentRequest request = getValidCardRequest(activity, payChannel, cardNum, cardPwd, payInfo,
                        actionInfo, payment2, payment);
                if (request != null) {
                    HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(new ICallback() {
                        @Override
                        public void onCallback(int resultCode, String message, Object data) {
                            CardPaymentResponse cardChannelPayResult = (CardPaymentResponse) data;
                            // The loading tip is hidden on every callback before the code is
                            // checked.
                            payData.hideLoading();
                            if (resultCode == 0) {
                                // 支付请求提交成功，开始轮询支付结果
                                payResult = cardChannelPayResult;
                                // The third argument is the order the poller queries; "" when the
                                // response is null.
                                startPayTask(PayResult.success, message, payResult != null ? payResult.cashOrderSerial : "");
                            } else if (ResultCodes.isValidCode(resultCode)) {
                                // A code that ResultCodes recognises still starts polling,
                                // reported as a fail.
                                startPayTask(PayResult.fail, message, payResult != null ? payResult.cashOrderSerial : "");
                            } else {
                                // 网络出错，提示支付请求提交失败
                                PayViewUtils.showToastRes(payData.getContext(), "bdp_paycenter_tip_payment_network_error");
                            }
                        }
                    }));
                } else {
                    // 未登录或游客账号，提示支付请求提交失败
                    payData.hideLoading();
                    PayViewUtils.showToastRes(payData.getContext(), "bdp_paycenter_tips_request_fali");
                }
            }
        };
        // The page is pushed last, after the listener is in place, so that a submit from the page
        // has a listener to call.
        payContext.pushController(payData, null);
    }

    /**
     * Builds the request through newCardPayment and copies onto it the card number, password,
     * action info, channel holder and merged payment. A non-null result is returned only for a
     * logged-in user who is not a guest.
     */
    private static CardPaymentRequest getValidCardRequest(Activity context, PayChannel<GameCardOrder> channel, String cardNum,
            String cardPwd, OrderInfo payInfo, ExtraActions actionInfo, ChannelsHolder payment2,
            PayAmountInfo payment) {
        CardPaymentRequest request = null;
        UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
        if (user != null && !user.isGuest) {
            // 封装充值请求数据
            request = CardPaymentRequest.newCardPayment(context, channel, payInfo);
            request.cardNo = cardNum;
            request.cardPwd = cardPwd;
            request.actionInfo = actionInfo;
            request.channelsHolder = payment2;
            request.mergePayment = payment;
        }
        return request;
    }

}
