/*
 * Starts a payment by querying the account's pay result through PaymentDispatcher, then either
 * refreshes the current cashierView and retries or opens a PaymentSession. The caller sets
 * payInfo, payChannel, balanceSource, configInfo and cashierView before startPayment.
 * PayPasswordListener and StartPaymentListener drive this class, and the former also calls
 * openCashier. payStatus records how the cashier was reached and is handed to the session as
 * payMode.
 */
package com.baidu.platformsdk.pay.cashier;

import android.app.Activity;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.setpassword.SetPayPasswordController;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayDisplayInfo;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.AccountBalanceResponse;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class PayController {
	public Activity activity;
	public PageHost host;
	
	public ChannelsHolder payInfo;
	public OrderInfo payChannel;
	public PayDisplayInfo balanceSource;
	public ExtraActions configInfo;
	/**
	 * Takes one of four values: 1 for a normal open, 2 after skipping the password, 3 after
	 * setting it, and 4 when the query returns status 2.
	 */
	int payStatus = 0;
	/**
	 * Stored by a successful query; openCashier reads its priceInfo, so it must be set before the
	 * first open.
	 */
	AccountBalanceResponse response;
	public SetPayPasswordController cashierView;
	private PaymentSession cashierFlow;
	
	public PayController(PageHost host) {
		this.host = host;
		activity = host.activity;
	}
	
	public void startPayment() {
		boolean ret = PaymentDispatcher.queryPayResult(activity, payChannel, new ICallback() {
			@Override
			public void onCallback(int resultCode, String message, Object data) {
				AccountBalanceResponse resp = (AccountBalanceResponse)data;
				if (resultCode == 0) {
					response = resp;
					// status 1 refreshes the current view with the formatted amount and
					// retries. 2 opens the cashier with status 4. Any other value opens it with
					// status 1.
					switch (response.status) {
					case 1:
						cashierView.subtitleText = balanceSource.getDisplayText();
						cashierView.titleText = MoneyUtils.formatAmount(
								MoneyUtils.calcAmountCent(response.priceInfo));
						cashierView.retry();
						return;
					case 2:
						payStatus = 4;
						openCashier();
						return;
					default:
						payStatus = 1;
						openCashier();
						return;
					}
				} else {
					// A user cancel clears the alert text; other failures show the balance-fetch
					// error.
					if (ResultCodes.isUserCancel(resultCode)) {
						cashierView.showAlertMessage("");
					} else {
						cashierView.showAlertMessage(ResourceLookup.getString(activity, "bdp_paycenter_tips_balance_get_fail"));
					}
				}
			}
		});
		
		// On a false return the view shows a retry message.
		if (false == ret) {
			cashierView.showRetryMessage(ResourceLookup.getString(activity, "bdp_paycenter_tips_passport_invalid_passport"));
		}
	}
	
	final void openCashier() {
		// The session is built once, with the values present on the first call. Later calls push
		// the same session, so a changed payStatus does not reach its payMode.
		if (cashierFlow == null) {
			cashierFlow = new PaymentSession(host);
			cashierFlow.voucherInfo = configInfo;
			cashierFlow.channelsHolder = payInfo;
			cashierFlow.channelInfo = payChannel;
			cashierFlow.balanceInfo = balanceSource;
			cashierFlow.payResult = response.priceInfo;
			cashierFlow.payMode = payStatus;
		}
		
		host.pushController(cashierFlow, null);
	}
}
