/*
 * Pays an order entirely with vouchers or points by sending a merge-payment request, with no
 * amount picker or external page. startPay requires a logged-in non-guest user, then issues the
 * request through HttpRequestExecutor and reports a stats event. The callback clears the host
 * loading tip and ends the payment with a success or failure result carrying code 10001. The host
 * PaymentSession supplies the context and loading UI throughout.
 */
package com.baidu.platformsdk.pay.channel.voucher;

import android.content.Context;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.BasePayRequest;
import com.baidu.platformsdk.pay.request.MergePaymentRequest;
import com.baidu.platformsdk.pay.request.MergePaymentResponse;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.message.StatsEvent;
import com.baidu.platformsdk.utils.AnalyticsTracker;

public final class VoucherChannel extends NamedPayChannel {

	/**
	 * Session that owns the loading tip and the context used by startPay and its callback.
	 */
	PaymentSession host;
	MergePaymentResponse orderInfo;
	/**
	 * Selects which analytics event a success records: 1 and 0 each have their own event, and
	 * other values record none.
	 */
	int payType;

	public VoucherChannel(PaymentSession host) {
		super(null);
		this.host = host;
		payType = 0;
	}

	@Override
	public boolean checkReady() {
		// Needs no configuration or amount selection, so the channel reports ready at once.
		return true;
	}

	@Override
	public void startPay() {
		host.showLoadingTip();
		PayViewUtils.logPayInfo(getClass(), payParams);
		Context context = host.getContext();
		ChannelsHolder channels = payOrderInfo;
		ExtraActions payAction = payMethod;
		OrderInfo orderParams = payParams;
		ICallback cb = new ICallback() {
			@Override
			public void onCallback(int status, String message, Object data) {
				MergePaymentResponse format = (MergePaymentResponse) data;
				host.hideLoading();

				// On success the response is stored before its cash order serial is passed on.
				// Failure paths use whatever orderInfo already holds, or an empty string if it is
				// null.
				if (status == 0) {

					if (payType == 1) {// 酷点
						AnalyticsTracker.getInstance(host.getContext()).track("pay_kudian_success");
					} else if (payType == 0) {// 代金券

						AnalyticsTracker.getInstance(host.getContext()).track("pay_voucher_success");
					}
					orderInfo = format;

					startPayTaskWithMessage(PayResult.success, message,
							orderInfo == null ? "" : orderInfo.cashOrderSerial, "10001");

				} else if (ResultCodes.isValidCode(status)) {
					startPayTaskWithMessage(PayResult.fail, message,
							orderInfo == null ? "" : orderInfo.cashOrderSerial, "10001");

				} else {
					PayViewUtils.showToastRes(host.getContext(),
							"bdp_paycenter_tip_payment_network_error");
				}
			}
		};
		boolean requestSuccess = false;
		UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
		// A missing user or a guest gets no request, so requestSuccess stays false and the failure
		// toast shows.
		if (null != user && !user.isGuest) {
			// The full price is charged here; for example, totalPriceCent 800 makes channelPayCent
			// 800.
			payParams.channelPayCent = payParams.totalPriceCent;
			BasePayRequest request = MergePaymentRequest
					.newMergePayment(context, orderParams);
			request.actionInfo = payAction;
			request.channelsHolder = channels;
			HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(cb));
			requestSuccess = true;
		}
		if (requestSuccess) {
			MessageUtils.report(host.getContext(),
					StatsEvent.of(229).setResult(true));

		} else {
			host.hideLoading();
			PayViewUtils.showToastRes(host.getContext(),
					"bdp_paycenter_tips_request_fali");
		}
	}

}
