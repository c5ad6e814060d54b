package com.baidu.platformsdk.pay.channel.qqwallet;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.generic.AmountListener;
import com.baidu.platformsdk.pay.channel.generic.AmountPayChannel;
import com.baidu.platformsdk.pay.channel.generic.WebPayPage;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.result.PayCallback;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.task.PaymentDispatcher;

/**
 * QQ wallet: the amount page unless the order has a fixed amount, then the order's pay page; its
 * outcome (0 fail, 1 success, else submitted) goes to the result poller.
 */
public final class QQWalletChannel extends NamedPayChannel {

    AmountPayChannel amountChannel;

    public QQWalletChannel() {
        super("QQWallet");
    }

    @Override
    public void startPay() {
        // Made even for fixed-amount orders, because requestOrder shows its loading tip and takes
        // its context from it.
        amountChannel = new AmountPayChannel(payContext);
        if (payParams.isRecharge) {
            // Called before requestOrder, which sends payParams.
            syncAmount();
            requestOrder();
        } else {
            amountChannel.listener = new AmountListener() {
                @Override
                public void onAmountSelected(long channelPayCent) {
                    // Both amounts take the chosen value, so the order is sent for exactly what
                    // the user picked.
                    payParams.totalPriceCent = channelPayCent;
                    payParams.channelPayCent = channelPayCent;
                    requestOrder();
                }
            };
            amountChannel.setAmountConfig(selectedChannel.amounts, selectedChannel.minAmount,
                    selectedChannel.maxAmount);
            amountChannel.rateInfo = payParams;
            payContext.pushController(amountChannel, null);
        }
    }

    void requestOrder() {
        // Each outcome below hides it again: any callback, and a request that was not sent.
        amountChannel.showLoadingTip();
        boolean sent = PaymentDispatcher.startQqWalletPay(amountChannel.getContext(),
                selectedChannel, payAmountInfo, payOrderInfo, payMethod, payParams,
                new ICallback<QqWalletResponse>() {
                    @Override
                    public void onCallback(int code, String info, final QqWalletResponse data) {
                        amountChannel.hideLoading();
                        // 0: an order was created. Its page is shown, and the page's result is
                        // polled with the cash order serial.
                        if (code == 0) {
                            WebPayPage page = new WebPayPage(payContext);
                            page.url = data.jumpUrl;
                            page.payCallback = new PayCallback() {
                                @Override
                                public void onResult(int status, String message) {
                                    startPayTask(status == 0 ? PayResult.fail
                                            : (status == 1 ? PayResult.success : PayResult.submit),
                                            message, data.cashOrderSerial);
                                }
                            };
                            payContext.pushController(page, null);
                        } else if (ResultCodes.isValidCode(code)) {
                            startPayTask(PayResult.fail, info, "");
                        } else {
                            PayViewUtils.showToastRes(amountChannel.getContext(),
                                    "bdp_paycenter_tip_payment_network_error");
                        }
                    }
                });
        // When nothing was sent, no pay result is reported; only the toast is shown.
        if (!sent) {
            amountChannel.hideLoading();
            PayViewUtils.showToastRes(amountChannel.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }
}
