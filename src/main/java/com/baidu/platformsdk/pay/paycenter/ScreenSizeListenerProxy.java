/*
 * Wraps a size-change listener so each callback is re-posted to the page's main-thread handler
 * with the landscape flag passed through. A null inner listener turns the callback into a no-op.
 */
package com.baidu.platformsdk.pay.paycenter;

import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.utils.LogUtils;

public final class ScreenSizeListenerProxy implements ScreenSizeObRelativeLayout.SizeChangeListener {

	final PayCenterBasePage page;
	final ScreenSizeObRelativeLayout.SizeChangeListener listener;

	public ScreenSizeListenerProxy(PayCenterBasePage page, ScreenSizeObRelativeLayout.SizeChangeListener listener) {
		this.page = page;
		this.listener = listener;
	}

	@Override
	public void onSizeChanged(final boolean landscape) {
		getClass().getSimpleName();
		LogUtils.log();
		page.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onSizeChanged(landscape);
				}
			}
		});
	}
}
