/*
 * Controls one cashier visit, keeping the order data copied in by PayController and building the
 * PayChannelConfig page. When onVisibilityChanged runs with fromRestore true, it creates the
 * voucher state, the channel chooser and the notice manager, and starts loading channels and
 * notices. refreshPage lazily creates the PayChannelFactory tied to this session. The visit ends
 * with result 9998 from onVisibilityChanged or 9999 from cancelPay, and onDestroy drops the order
 * data and clears the channel and notice lists.
 */
package com.baidu.platformsdk.pay.cashier;

import android.os.Bundle;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.controller.PageView;
import com.baidu.platformsdk.pay.chooser.ChannelChooser;
import com.baidu.platformsdk.pay.marquee.NoticeManager;
import com.baidu.platformsdk.pay.voucher.VoucherPayController;
import com.baidu.platformsdk.pay.channel.bean91.PayPwdDialog;
import com.baidu.platformsdk.pay.channel.flow.PayChannelFactory;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayDisplayInfo;
import com.baidu.platformsdk.pay.error.PriceInfo;
import com.baidu.platformsdk.pay.paycenter.PayCenterController;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class PaymentSession extends PayCenterController {

	public static interface CloseListener {
		void onCancel();
	}

	public OrderInfo channelInfo;
	public ChannelsHolder channelsHolder;
	public ExtraActions voucherInfo;
	PayDisplayInfo balanceInfo;
	public PriceInfo payResult;
	/**
	 * PayController replaces this with its payStatus when it builds the session; it stays 1
	 * otherwise.
	 */
	public int payMode = 1;

	// sub controllers
	public VoucherPayController accountState;
	public ChannelChooser listPresenter;
	NoticeManager payPresenter;
	public PayChannelFactory payFlowCenter;

	/**
	 * Created on the first addCallback; each listener gets onCancel on an orientation change.
	 */
	private List<CloseListener> callbacks;
	private PayPwdDialog dialog;

	private boolean isRunning = false;
	private boolean isPaused = false;
	private PageHost pageHost;
	private PayChannelConfig page;

	public PaymentSession(PageHost host) {
		super(host);
		this.pageHost = host;
	}

	/**
	 * Builds the same page as createPortraitController and keeps it in page so that refreshNotices
	 * can reach it.
	 */
	@Override
	public PageView createChildController(PageHost host) {
		PayChannelConfig page = new PayChannelConfig(host, this);
		this.page = page;
		page.fixAccount = true;
		page.extraLayoutId = ResourceUtil.getResId(getAppContext(),
				"bdp_paycenter_view_fix_account_new", "layout");
		page.contentLayoutId = ResourceUtil.getResId(getAppContext(),
				"bdp_paycenter_view_fix_account_new", "layout");
		page.headerMode = 1;
		return page;
	}

	@Override
	public void onOrientationChanged() {
		super.onOrientationChanged();
		// An orientation change cancels every registered listener and dismisses a dialog that is
		// showing.
		if (callbacks != null) {
			for (CloseListener item : callbacks) {
				item.onCancel();
			}
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (payFlowCenter != null) {
			getClass();
			new StringBuilder("onDestory mPayFlowCenter ").append(payFlowCenter);
			LogUtils.debug();
			// The flow is cleared and its context nulled so that the factory no longer refers to
			// this session.
			payFlowCenter.clearFlow();
			if (payFlowCenter.context != null) {
				payFlowCenter.context = null;
			}
			payFlowCenter = null;
		}

		channelInfo = null;
		channelsHolder = null;
		voucherInfo = null;
		balanceInfo = null;
		payResult = null;

		// Assumes listPresenter and payPresenter exist, which only onVisibilityChanged with
		// fromRestore true ensures.
		listPresenter.defaultChannel = null;
		listPresenter.priorChannel = null;
		if (listPresenter.channels != null) {
			listPresenter.channels.clear();
			listPresenter.channels = null;
		}
		if (listPresenter.visibleChannels != null) {
			listPresenter.visibleChannels.clear();
			listPresenter.visibleChannels = null;
		}

		if (payPresenter.notices != null) {
			payPresenter.notices.clear();
			payPresenter.notices = null;
		}
	}

	@Override
	public void onVisibilityChanged(boolean fromRestore, Bundle state) {
		super.onVisibilityChanged(fromRestore, state);
		// When fromRestore is true, the sub-controllers are set up and both loads start; when it
		// is false, any flow is cleared and the session finishes with 9998.
		if (fromRestore) {
			AnalyticsTracker.getInstance(getAppContext()).track("cashier");
			accountState = new VoucherPayController(this, pageHost);
			listPresenter = new ChannelChooser(this);
			listPresenter.loadChannels();

			payPresenter = new NoticeManager(this);
			payPresenter.loadNotices();
		} else {
			if (payFlowCenter != null) {
				payFlowCenter.clearFlow();
			}
			finishWithResult(9998, null);
		}
	}

	public void addCallback(CloseListener l) {
		// The list is created even for a null listener, which is then ignored; the same listener
		// can be added twice.
		if (callbacks == null) {
			callbacks = new ArrayList<CloseListener>();
		}
		if (l == null) {
			return;
		}
		callbacks.add(l);
	}

	public void cancelPay() {
		// The code 9999 here, set apart from the 9998 in onVisibilityChanged, lets the caller tell
		// the two exits apart.
		finishWithResult(9999, null);
	}

	public boolean isChannelEnabled() {
		// False when there is no order; otherwise the order's isRecharge flag.
		if (channelInfo == null) {
			return false;
		} else {
			return channelInfo.isRecharge;
		}
	}

	@Override
	public PageView createPortraitController(PageHost host) {
		PayChannelConfig page = new PayChannelConfig(host, this);
		this.page = page;
		page.fixAccount = true;
		page.extraLayoutId = ResourceUtil.getResId(getAppContext(),
				"bdp_paycenter_view_fix_account_new", "layout");
		page.contentLayoutId = ResourceUtil.getResId(getAppContext(),
				"bdp_paycenter_view_fix_account_new", "layout");
		page.headerMode = 1;
		return page;
	}

	/**
	 * New notices arrived: the cashier page shows them.
	 */
	public void refreshNotices() {
		if (page != null) {
			page.refreshNotices();
		}
	}

	/**
	 * Whether the Baidu bean balance covers the order.
	 */
	public boolean checkBalance() {
		// Needs channelInfo to be set; the price info and the order's total in cents go to
		// MoneyUtils.isAffordable.
		return MoneyUtils.isAffordable(payResult, channelInfo.totalPriceCent);
	}

	public void begin() {
		refreshPage();
	}

	/**
	 * Called by the pay button before a channel is built; nothing to do here.
	 */
	public void beforePay() {
	}

	@Override
	public void refreshPage() {
		// Marks loading finished, then creates the factory once and points it at this session;
		// onDestroy releases it.
		finishLoad();

		if (payFlowCenter == null) {
			payFlowCenter = new PayChannelFactory();
			payFlowCenter.context = this;
		}
	}

	@Override
	public void onRetryClicked() {
		// A retry reloads channels and notices; both presenters must already exist.
		listPresenter.loadChannels();
		payPresenter.loadNotices();
	}
}
