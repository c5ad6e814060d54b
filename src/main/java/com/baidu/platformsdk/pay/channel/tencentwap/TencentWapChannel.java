/*
 * Runs a wallet payment that opens a server-issued jump URL in a web page. startPay either syncs
 * the amount for a recharge or pushes an amount picker whose selection triggers requestOrder.
 * requestOrder asks PaymentDispatcher for the order and, on success, pushes a WebPayPage whose
 * callback feeds handlePayResult. handlePayResult maps the page status to a PayResult and either
 * starts polling for submitted payments or hands off to the base pay task. amountChannel is
 * created first in startPay, and every later step needs it for context and loading tips.
 */
package com.baidu.platformsdk.pay.channel.tencentwap;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.generic.AmountListener;
import com.baidu.platformsdk.pay.channel.generic.AmountPayChannel;
import com.baidu.platformsdk.pay.channel.generic.WebPayPage;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.JumpUrlResponse;
import com.baidu.platformsdk.pay.result.PayCallback;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.result.PayResultPoller;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.LogUtils;

/**
 * 腾讯wap支付
 */
public final class TencentWapChannel extends NamedPayChannel {

	/**
	 * Order response from the last successful request; it is null until then, so result paths fall
	 * back to an empty order serial.
	 */
	JumpUrlResponse orderInfo;

	AmountPayChannel amountChannel;

	public TencentWapChannel() {
		super("TencentWap");
	}

	@Override
	public void startPay() {
		amountChannel = new AmountPayChannel(payContext);
		MessageUtils.report(amountChannel.getContext(),
				MessageCodes.of(32));
		// A recharge has a fixed amount, so no picker is shown and the order is requested at once.
		if (payParams.isRecharge) {
			syncAmount();
			requestOrder();
		} else {
			amountChannel.listener = new AmountListener() {
				@Override
				public void onAmountSelected(long channelPayCent) {
					LogUtils.info();
					MessageUtils.report(
							amountChannel.getContext(),
							MessageCodes.of(33));
					// Both totals take the picked amount, so the whole price goes through this
					// channel; picking 1000 cents sets both fields to 1000.
					payParams.totalPriceCent = channelPayCent;
					payParams.channelPayCent = channelPayCent;
					requestOrder();
				}
			};
			amountChannel.setAmountConfig(
					selectedChannel.amounts,
					selectedChannel.minAmount,
					selectedChannel.maxAmount);
			amountChannel.rateInfo = payParams;
			amountChannel.currency = channelConfig.currency;
			payContext.pushController(amountChannel, null);
		}
	}

	/**
	 * Status 0 maps to fail, 1 to success and anything else to submit. Only 1000 also starts a
	 * PayResultPoller, which uses selectedChannel.queryTime while a submit dialog is shown. For
	 * example, 1000 becomes submit plus polling, while 5 becomes submit handed straight to
	 * startPayTask.
	 */
	protected void handlePayResult(int status, String message, String orderId) {
		PayResult status2 = status == 0 ? PayResult.fail : (status == 1 ? PayResult.success :
			PayResult.submit);
		if (status == 1000) {
			currentPayTask = new PayResultPoller(this, payContext, status2,
					payParams, channelConfig, selectedChannel.queryTime, message, orderId);
			currentPayTask.showSubmitDialog();
			reportPayResult(status2, message, selectedChannel.payType);
		} else {
			super.startPayTask(status2, message, orderId);
		}
	}

	void requestOrder() {
		amountChannel.showLoadingTip();
		PayViewUtils.logPayInfo(getClass(), payParams);
		// A false return means the request was not started, so the loading tip is cleared and a
		// toast shown below.
		boolean st = PaymentDispatcher.startCouponPay(amountChannel.getContext(),
				selectedChannel, payAmountInfo, payOrderInfo, payMethod, payParams,
				new ICallback() {
					@Override
					public void onCallback(int code, String info, Object data) {
						JumpUrlResponse response = (JumpUrlResponse) data;
						amountChannel.hideLoading();
						if (code == 0) {
							orderInfo = response;
							// Only the TencentWap channel id opens the web page; for other ids a
							// successful reply just clears the loading tip.
							if ("TencentWap".equals(selectedChannel.id)) {
								final WebPayPage page = new WebPayPage(payContext);
								page.url = orderInfo.jumpUrl;
								page.payCallback = new PayCallback() {
									@Override
									public void onResult(int status, String cpOrderId) {
										handlePayResult(status, cpOrderId,
												orderInfo == null ? "" : orderInfo.cashOrderSerial);
									}
								};
								payContext.pushController(page, null);
							}
						} else if (ResultCodes.isValidCode(code)) {
							handlePayResult(0, info,
								orderInfo == null ? "" : orderInfo.cashOrderSerial);
						} else {
							PayViewUtils.showToastRes(amountChannel.getContext(),
								"bdp_paycenter_tip_payment_network_error");
						}
					}
				});
		if (!st) {
			amountChannel.hideLoading();
			PayViewUtils.showToastRes(amountChannel.getContext(),
					"bdp_paycenter_tips_request_fali");
		}

	}

}
