/*
 * Runs the Mo9 credit payment. For a recharge it syncs the amount and requests payment at once.
 * Otherwise it fills a Mo9CreditPayState with the selected channel's amounts and limits and pushes
 * it, and the amount chosen there triggers the request. A successful request for the channel id
 * "Mo9Credit" opens a WebPayPage at the returned jump URL. That page's result code goes through
 * handleResult, which picks either a normal pay task or a result poller.
 */
package com.baidu.platformsdk.pay.channel.mo9credit;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.pay.channel.generic.AmountListener;
import com.baidu.platformsdk.pay.channel.generic.WebPayPage;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.result.PayCallback;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.result.PayResultPoller;
import com.baidu.platformsdk.pay.request.JumpUrlResponse;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.List;

public final class Mo9CreditChannel extends NamedPayChannel {
    /**
     * Created anew on each startPay call and shared with the amount listener and the request
     * callback.
     */
    Mo9CreditPayState state;
    /**
     * Assigned only on a code 0 response; its jumpUrl feeds the web page and its cashOrderSerial
     * the pay token.
     */
    JumpUrlResponse payResult;

    public Mo9CreditChannel() {
        super("Mo9Credit");
    }

    @Override
    public final void startPay() {
        MessageUtils.showMessage(((state = new Mo9CreditPayState(payContext)).getContext()), MessageCodes.getMessage(30));

        // A recharge skips the amount page entirely and pays the synced amount.
        if (payParams.isRecharge) {
            syncAmount();
            requestPayment();
        } else {
            state.payCallback = new AmountListener() {
                @Override
                public final void onAmountSelected(long cent) {
                    getClass();
                    LogUtils.trace();
                    MessageUtils.showMessage(state.getContext(), MessageCodes.getMessage(31));
                    // The amount picked on the page becomes both the total and the channel pay
                    // amount before the request is sent.
                    payParams.totalPriceCent = cent;
                    payParams.channelPayCent = cent;
                    requestPayment();
                }
            };
            state.payInfo = payParams;
            Mo9CreditPayState payState = state;
            List<Long> amounts = selectedChannel.amounts;
            long moneyCent = selectedChannel.minAmount;
            // The page gets the channel's amount list and labels; minAmount goes to moneyCent and
            // maxAmount, after clamping, becomes the tip value.
            long moneyText = selectedChannel.maxAmount;

            payState.amounts = amounts;
            payState.amountLabels = MoneyUtils.formatAmounts(amounts);
            payState.moneyCent = moneyCent;
            payState.moneyText = MoneyUtils.clampAmount(moneyText);
            payContext.pushController(state, null);
        }
    }

    // 0 means failure, 1 success, anything else submitted; 1000 hands the order to a result poller
    protected final void handleResult(int code, String uid, String token) {
        // For example, code 1000 maps to submit and then goes to the poller, while code 1 maps to
        // success and starts a normal pay task.
        PayResult result;
        if (code == 0) {
            result = PayResult.fail;
        } else if (code != 1) {
            result = PayResult.submit;
        } else {
            result = PayResult.success;
        }

        if (code == 1000) {
            // The poller receives the channel's queryTime and the order token, and the submit
            // result is reported right away with the channel's payType.
            currentPayTask = new PayResultPoller(this,
                    payContext,
                    result,
                    payParams,
                    channelConfig,
                    selectedChannel.queryTime,
                    uid,
                    token);
            currentPayTask.showSubmitDialog();
            reportPayResult(result, uid, selectedChannel.payType);
        } else {
            super.startPayTask(result, uid, token);
        }
    }

    final void requestPayment() {
        // Each callback path below calls postRefresh, and so does the branch where no request was
        // sent.
        state.showLoadingTip();
        PayViewUtils.logPayInfo(getClass(), payParams);
        // A false return means no request went out, which leads to the request-failed toast.
        if (!PaymentDispatcher.startOrderPay(state.getContext(), selectedChannel, payAmountInfo, payOrderInfo, payMethod, payParams, new ICallback() {
            @Override
            public final void onCallback(int code, String message, Object result) {
                JumpUrlResponse response = (JumpUrlResponse) result;
                state.postRefresh();
                if (code == 0) {
                    Mo9CreditChannel.this.payResult = response;
                    String name = selectedChannel.id;
                    // Only the channel id "Mo9Credit" opens the web page; any other id after code
                    // 0 takes no further action here.
                    if ("Mo9Credit".equals(name)) {
                        WebPayPage pageView = new WebPayPage(payContext);
                        pageView.url = payResult.jumpUrl;
                        pageView.payCallback = new PayCallback() {
                            @Override
                            public final void onResult(int code, String message) {
                                // The web page's own result code is passed straight to
                                // handleResult, with its message used as the uid.
                                handleResult(code,
                                        message,
                                        payResult == null ? "" : payResult.cashOrderSerial);
                            }
                        };
                        payContext.pushController(pageView, null);
                    }
                }
                else if (ResultCodes.isValidCode(code)) {
                    // A valid error code is passed as 0 so that handleResult reports it as a
                    // failure.
                    handleResult(0, message, payResult == null ? "" : payResult.cashOrderSerial);
                } else {
                    // Codes outside the valid set only show a network-error toast and start no pay
                    // task.
                    PayViewUtils.showToastRes(state.getContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        })) {
            state.postRefresh();
            PayViewUtils.showToastRes(state.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }
}
