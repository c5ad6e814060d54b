/*
 * Handles the set-pay-password screen for PayController. Setting a password sends a request for a
 * logged-in, non-guest user and opens the cashier on success, while skipping opens it at once.
 * Each path first records payStatus, 3 or 2, which becomes the session's payMode.
 */
package com.baidu.platformsdk.pay.cashier;

import android.app.Activity;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.pay.setpassword.SetPayPasswordListener;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.request.PayPasswordRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;

public final class PayPasswordListener implements SetPayPasswordListener {
	final PayController controller;
	
	public PayPasswordListener(PayController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void setPayPassword(String password) {
		controller.payStatus = 3;
		// Loading is hidden in the callback on either result, or further down when no request was
		// sent.
		controller.cashierView.showLoadingTip();
		
		boolean sent = false;
		
		Activity context = controller.activity;
		ICallback callback = new ICallback() {
			@Override
			public final void onCallback(int resultCode, String message, Object data) {
				controller.cashierView.hideLoading();
				if (resultCode == 0) {
					controller.openCashier();
				} else {
					// A user-cancel code shows the network-error toast; other codes show the
					// message from the response.
					if (ResultCodes.isUserCancel(resultCode)) {
						PayViewUtils.showToastRes(
								controller.activity, "bdp_paycenter_tip_payment_network_error");
					} else {
						PayViewUtils.showToast(controller.activity, message);
					}
				}
			}
		};
		
		UserSession user = LoginManager.InstanceHolder.instance.getLoginUser();
		if (user != null && !user.isGuest) {
			PayPasswordRequest req = PayPasswordRequest.createSetPasswordRequest(
					context, LoginManager.InstanceHolder.instance.getAccessToken(), password);
			HttpRequestExecutor.create().request(req, CallbackAdapter.adapt(callback));
			sent = true;
		}
		
		// With no user or a guest user no request goes out, so loading is hidden and a failure
		// toast is shown.
		if (!sent) {
			controller.cashierView.hideLoading();
			PayViewUtils.showToastRes(
					controller.activity, "bdp_paycenter_tips_request_fali");
		}
	}
	
	@Override
	public final void skipSetPayPassword() {
		controller.payStatus = 2;
		controller.openCashier();
	}
}
