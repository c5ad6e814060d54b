/*
 * Runs the cashier's main page by swapping one of three views into the content container: the
 * pay-mode summary from PayModeView, the voucher list from VoucherListController and the channel
 * list from ChannelListView. fillContent builds all three, wires their listeners so that a pick
 * leads through applySelection back to the summary, and chooses a starting voucher. updateTitle
 * and showPayModeSelect open the two lists. The inSubPage flag records whether a list is showing,
 * and canGoBack uses it either to return to the summary or to ask the owning PaymentSession to
 * confirm closing. fillContent has to run before the other view methods, which all use
 * contentContainer and the views it creates.
 */
package com.baidu.platformsdk.pay.cashier;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.chooser.ChannelListView;
import com.baidu.platformsdk.pay.marquee.NoticeManager;
import com.baidu.platformsdk.pay.marquee.NoticeView;
import com.baidu.platformsdk.pay.voucher.PayModeView;
import com.baidu.platformsdk.pay.voucher.VoucherListController;
import com.baidu.platformsdk.pay.voucher.VoucherPayController;
import com.baidu.platformsdk.pay.voucher.VoucherPayState;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.paycenter.PayCenterContentPage;
import com.baidu.platformsdk.pay.request.PayItem;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

/**
 * 
 * 修复状态下的主页面
 */
public final class PayChannelConfig extends PayCenterContentPage {

	private PaymentSession cashierFlow;
	private Context context;
	private PayModeView voucherAdapter;
	private ViewGroup contentContainer;
	private LinearLayout footerLayout;
	private VoucherListController voucherSelector;
	private ChannelListView channelSelector;
	private VoucherPayState accountInfo;
	/**
	 * True while the voucher list or the channel list fills the container; applySelection clears
	 * it and canGoBack reads it.
	 */
	private boolean inSubPage;
	/** Set by PaymentSession on the pages it creates; not read. */
	boolean fixAccount;
	/**
	 * PaymentSession sets this to 1 on the pages it builds; otherwise it stays at 2.
	 */
	int headerMode = 2;

	public PayChannelConfig(PageHost host, PaymentSession controller) {
		super(host, controller);

		cashierFlow = controller;
		context = host.activity;
	}

	@Override
	public void bindContent(ViewGroup container) {
	}

	@Override
	public void fillContent(ViewGroup container) {
		contentContainer = container;

		// The summary view's listener does three things: onBack opens the voucher list,
		// onGroupSelected opens the channel list, and onVoucherSelected passes only the group on,
		// since isVoucher is false there.
		voucherAdapter = new PayModeView(host.activity.getBaseContext(), this,
				cashierFlow, new OnChannelSelectedListener() {
					@Override
					public void onBack() {
						updateTitle();
					}

					@Override
					public void onVoucherSelected(PayItem item, PayChannelGroup group) {
						applySelection(item, false, group);
					}

					@Override
					public void onGroupSelected(PayChannelGroup group) {
						showPayModeSelect(group);
					}
				});
		// Needs cashierFlow.accountState to exist; PaymentSession creates it in
		// onVisibilityChanged when fromRestore is true.
		accountInfo = cashierFlow.accountState.payState;
		// Only this list's listener passes isVoucher true, so only a pick here replaces the
		// summary's current voucher.
		voucherSelector = new VoucherListController(this,
				accountInfo, new OnChannelSelectedListener() {
			@Override
			public void onVoucherSelected(PayItem item, PayChannelGroup group) {
				applySelection(item, true, group);
			}

			@Override
			public void onGroupSelected(PayChannelGroup group) {
			}

			@Override
			public void onBack() {
			}
		});
		channelSelector = new ChannelListView(this,
				cashierFlow.listPresenter, new OnChannelSelectedListener() {
					@Override
					public void onVoucherSelected(PayItem item, PayChannelGroup group) {
						applySelection(item, false, group);
					}

					@Override
					public void onGroupSelected(PayChannelGroup group) {
					}

					@Override
					public void onBack() {
					}
				});
		// The title bar's back button takes the same route as a system back; the true that
		// canGoBack returns is ignored here.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canGoBack();
			}
		});
		
		// pick an initial voucher when none is selected yet
		VoucherListController selector = voucherSelector;
		// An empty or null list gives null. When vouchers are unusable, the first voucher is
		// taken; it becomes null if its ableUser is "1", and the default is used if firstOf gives
		// null. When vouchers are usable and the balance is enough, the second voucher is checked
		// below. When vouchers are usable but the balance is short, the default is used.
		if (selector.selectedVoucher == null) {
			PayItem voucher;
			if (selector.vouchers != null && !selector.vouchers.isEmpty()) {
				if (!selector.payModel.isVoucherAvailable()) {
					voucher = VoucherListController.firstOf(selector.vouchers);
					if (voucher != null) {
						if ("1".equals(voucher.ableUser)) {
							voucher = null;
						}
					} else {
						voucher = selector.getDefaultVoucher();
					}
				} else if (selector.payModel.isVoucherAvailable() && selector.payModel.isBalanceEnough) {
					// Uses the second voucher when there are at least two; otherwise the default one.
					voucher = selector.vouchers.size() > 1 ? selector.vouchers.get(1) : null;
					if (voucher != null && !"1".equals(voucher.ableUser)) {
						VoucherPayState state = selector.payModel;
						// discountRemain is endTime minus deduction. voucherRemain is endTime
						// minus this voucher's cents, or 0 when either value is 0. startTime is
						// written here even when the default voucher later replaces this one.
						long discountRemain = state.endTime - state.deduction;
						state.startTime = MoneyUtils.toCents(voucher.amount);
						long voucherRemain;
						if (state.startTime != 0L && state.endTime != 0L) {
							voucherRemain = state.endTime - state.startTime;
						} else {
							voucherRemain = 0L;
						}
						// Falls back to the default voucher when discountRemain ranks below
						// voucherRemain under these sign rules. Example: endTime 1000 and
						// deduction 300 give 700. A voucher of 500 cents gives 500 and is kept;
						// one of 200 cents gives 800 and is dropped. A voucherRemain of 0 never
						// triggers the fallback.
						if (discountRemain >= 0L && voucherRemain >= 0L ? discountRemain < voucherRemain
								: discountRemain >= 0L && voucherRemain < 0L ? discountRemain == 0L
								: discountRemain < 0L && voucherRemain >= 0L ? voucherRemain != 0L
								: discountRemain < 0L && voucherRemain < 0L && discountRemain > voucherRemain) {
							voucher = selector.getDefaultVoucher();
						}
					} else {
						voucher = selector.getDefaultVoucher();
					}
				} else if (!selector.payModel.isVoucherAvailable()) {
					voucher = null;
				} else {
					voucher = selector.getDefaultVoucher();
				}
			} else {
				voucher = null;
			}
			// This block runs only when nothing was selected yet; the choice is stored and then
			// passed to selectVoucher.
			selector.selectedVoucher = voucher;
			selector.selectVoucher(selector.selectedVoucher);
		}
		// With a null group the summary's price is not refreshed here; only its current voucher is
		// set, even when that voucher is null.
		applySelection(selector.selectedVoucher, true, null);
	}

	/**
	 * Hides the footer when none of these cases holds: enough balance outside voucher mode
	 * together with an available voucher, non-empty items or non-empty vouchers; or too little
	 * balance with a voucher available. It never makes the footer visible again, and it does
	 * nothing while footerLayout is null.
	 */
	public void updateFooter() {
		VoucherPayController account = cashierFlow.accountState;
		VoucherPayState balance = account.payState;
		boolean show = false;

		if (balance.isBalanceEnough) {
			if (balance.isBalanceEnough && balance.isVoucherAvailable()
					&& !balance.isVoucherMode) {
				show = true;
			} else if (balance.isBalanceEnough && !balance.isVoucherMode
					&& balance.items != null && !balance.items.isEmpty()) {
				show = true;
			} else if (balance.isBalanceEnough && !balance.isVoucherMode
					&& balance.vouchers != null && !balance.vouchers.isEmpty()) {
				show = true;
			}
		} else if (balance.isVoucherAvailable() && !balance.isBalanceEnough) {
			show = true;
		}

		if (!show && footerLayout != null) {
			footerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null item with isVoucher false, as sent by canGoBack, leaves the current voucher and
	 * group unchanged. The price is refreshed only when a group is given.
	 */
	private void applySelection(PayItem item, boolean isVoucher, PayChannelGroup group) {
		if (isVoucher) {
			voucherAdapter.setmCurrentVoucher(item);
		}
		if (group != null) {
			voucherAdapter.setmCurrentGroup(group);
			voucherAdapter.updatePayInfo();
		}
		// After leaving a list, the next back asks to close instead of returning here.
		inSubPage = false;
		// title
		super.setTitle(ResourceLookup.getString(context, "bdp_paycenter_title"));
		// payPresenter exists only after PaymentSession.onVisibilityChanged ran with fromRestore
		// true, so the notice area is skipped before that.
		if (cashierFlow.payPresenter != null) {
			super.showActivityArea(cashierFlow.payPresenter);
			super.setActivityAreaVisible(true);
		}
		// Clearing first detaches the list view that was showing; Android throws
		// IllegalStateException when a view that still has a parent is added again.
		contentContainer.removeAllViews();
		contentContainer.addView(voucherAdapter.getView());
	}

	/**
	 * Opens the channel list with the given group marked, hides the notice area and sets the
	 * sub-page flag.
	 */
	public void showPayModeSelect(PayChannelGroup group) {
		inSubPage = true;
		// title
		super.setTitle(ResourceLookup.getString(context, "bdp_paycenter_pay_mode_select"));
		super.setActivityAreaVisible(false);
		channelSelector.selectChannel(group);
		contentContainer.removeAllViews();
		// The channel view is built on first use and reused on later visits.
		if (channelSelector.rootView == null) {
			channelSelector.createView();
		}
		contentContainer.addView(channelSelector.rootView);
	}

	@Override
	public void onRequest(int mode) {
		super.onRequest(mode);
		// Every request mode is also handled as a result code.
		onResultCode(mode);
	}

	@Override
	public void onResultCode(int newState) {
		super.onResultCode(newState);
		ViewGroup container = contentContainer;
	}

	/**
	 * Despite its name, this opens the voucher list: it rebuilds the list's view, shows it and
	 * scrolls to the selected voucher.
	 */
	public void updateTitle() {
		inSubPage = true;
		// title
		super.setTitle(ResourceLookup.getString(context, "bdp_paycenter_pay_voucher_select"));
		super.setActivityAreaVisible(false);
		contentContainer.removeAllViews();
		voucherSelector.initView();
		contentContainer.addView(voucherSelector.contentView);
		if (voucherSelector.selectedVoucher != null) {
			int index = voucherSelector.vouchers.indexOf(voucherSelector.selectedVoucher);
			// The adapter is set again before scrolling to the selected voucher's position in
			// vouchers.
			voucherSelector.listView.setAdapter(voucherSelector.adapter);
			voucherSelector.listView.setSelection(index);
		}
	}

	public boolean isBodyVisible() {
		return true;
	}

	@Override
	public boolean canGoBack() {
		// Always reports the back as handled. Inside a list it returns to the summary without
		// changing voucher or group; on the summary it asks the session to confirm closing.
		if (inSubPage) {
			applySelection(null, false, null);
			return true;
		} else {
			cashierFlow.showCloseConfirm();
			return true;
		}
	}

	@Override
	public int getPortraitLayoutId() {
		// Portrait and landscape use the same layout.
		return ResourceUtil.getResId(context,
				"bdp_paycenter_pay_body_home", "layout");
	}

	@Override
	public int getLandscapeLayoutId() {
		return ResourceUtil.getResId(context,
				"bdp_paycenter_pay_body_home", "layout");
	}

	@Override
	protected void onBeforeInflate() {
	}

	@Override
	protected void onAfterInflate() {
	}

	public void onPause() {
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public void setActivityAreaVisible(boolean visible) {
		super.setActivityAreaVisible(visible);
	}

	@Override
	public void showActivityArea(NoticeManager presenter) {
		super.showActivityArea(presenter);
	}

	@Override
	public void onVisibilityChanged(boolean fromSave, Bundle state) {
		super.onVisibilityChanged(fromSave, state);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static notice manager so it does not outlive this page.
		if (NoticeView.noticeManager != null) {
			NoticeView.noticeManager = null;
		}
	}

	/**
	 * Callback shared by the three views built in fillContent; each listener leaves empty the
	 * methods its view does not need.
	 */
	public interface OnChannelSelectedListener {
		void onVoucherSelected(PayItem item, PayChannelGroup pay);
		void onGroupSelected(PayChannelGroup group);
		void onBack();
	}
}
