/*
 * Action listener that starts the payment on its PayController when triggered; it holds no other
 * state.
 */
package com.baidu.platformsdk.pay.cashier;

import com.baidu.platformsdk.listener.ActionListener;

public final class StartPaymentListener implements ActionListener {
	final PayController controller;
	
	public StartPaymentListener(PayController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onAction() {
		controller.startPayment();
	}
}
