/*
 * Coordinates cashier pages and their dialogs. It stores a message in pageParam, sets needsRefresh
 * and switches view, and it builds and reuses one ExtendPayDialog and one CloseConfirmDialog.
 * Pages read contentLoaded to choose between refreshPage and onReady, and read needsRefresh to
 * decide whether to show the message. The pay dialogs are shown and dismissed through posts to a
 * main-looper handler, and dialogs that are showing are resized when the orientation changes.
 */
package com.baidu.platformsdk.pay.paycenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.SwitchingController;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.ResourceLookup;

public abstract class PayCenterController extends SwitchingController {

	private ExtendPayDialog extendDialog;
	private Activity activity;
	private CloseConfirmDialog closeDialog;

	private Handler handler;

	/**
	 * Message shown by the content page's loading view; always set together with needsRefresh.
	 */
	String pageParam;

	boolean contentLoaded = false;
	
	protected Context context;

	boolean needsRefresh = false;

	public PayCenterController(final PageHost host) {
		super(host);
		activity = host.activity;
		context = activity;
		handler = new Handler(getContext().getMainLooper());
	}

	private void postToMain(Runnable task) {
		handler.post(task);
	}

	public final void showAlertMessage(String alertMessage) {
		needsRefresh = true;
		pageParam = alertMessage;
		switchToView(0);
	}

	protected final void showPayDialog(int type, String name, String goodPrice, String beanSum, String backTip, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {

		// The dialog is created once and reused, so any field left empty in this call keeps its
		// value from an earlier call.
		if (extendDialog == null) {
			extendDialog = new ExtendPayDialog.Builder(host.activity).dialog;
		}
		if (!TextUtils.isEmpty(name)) {
			extendDialog.setCardInfo(type, name);
		}
		if (!TextUtils.isEmpty(goodPrice)) {
			extendDialog.setGoodPrice(goodPrice);
		}
		if (!TextUtils.isEmpty(beanSum)) {
			extendDialog.setBaidubeanSave(beanSum);
		}
		if (!TextUtils.isEmpty(backTip)) {
			extendDialog.setExchangeTips(backTip);
		}
		extendDialog.setConfirmListener(confirmListener);
		extendDialog.setCancelListener(cancelListener);

		// show is posted, so all the setters above have already run when the dialog appears.
		handler.post(new Runnable() {
			@Override
			public void run() {
				extendDialog.show();
			}
		});
	}

	/**
	 * Same flow as showPayDialog, except that the bean figure goes to setFailPayBaidubean.
	 */
	protected final void showCardDialog(int type, String name, String goodPrice, String baidubeanSum, String backTip, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {

		if (extendDialog == null) {
			extendDialog = new ExtendPayDialog.Builder(host.activity).dialog;
		}
		if (!TextUtils.isEmpty(name)) {
			extendDialog.setCardInfo(type, name);
		}
		if (!TextUtils.isEmpty(goodPrice)) {
			extendDialog.setGoodPrice(goodPrice);
		}
		if (!TextUtils.isEmpty(baidubeanSum)) {
			extendDialog.setFailPayBaidubean(baidubeanSum);
		}
		if (!TextUtils.isEmpty(backTip)) {
			extendDialog.setExchangeTips(backTip);
		}
		extendDialog.setConfirmListener(confirmListener);
		extendDialog.setCancelListener(cancelListener);

		handler.post(new Runnable() {
			@Override
			public void run() {
				extendDialog.show();
			}
		});
	}

	public void onRetryClicked() {
	}

	@Override
	public void onOrientationChanged() {
		super.onOrientationChanged();

		// Only dialogs that are showing are resized here; a hidden one is sized again by its next
		// show.
		if (extendDialog != null && extendDialog.isShowing()) {
			extendDialog.updateLayoutSize();
		}

		if (closeDialog != null && closeDialog.isShowing()) {
			closeDialog.updateLayoutSize();
		}
	}

	protected abstract void refreshPage();

	public final void showLoadingTip() {
		showLoading(ResourceLookup.getString(activity, "bdp_dialog_loading_paycenter_tips"));
	}

	public final void showRetryMessage(String retryMessage) {
		needsRefresh = true;
		pageParam = retryMessage;
		switchToView(1);
	}

	/**
	 * 在主线程中执行刷新页面任务
	 */
	public final void postRefresh() {
		postToMain(new Runnable() {

			@Override
			public void run() {
				hideLoading();
			}
		});
	}

	public final void dismissDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (extendDialog != null) {
					extendDialog.dismiss();
				}
			}
		});
	}

	protected final synchronized <T> void finishLoad() {
		hideLoading();
		// contentLoaded is set before the dispatch, so a page created afterwards calls refreshPage
		// rather than onReady.
		contentLoaded = true;
		// PayCenterBasePage inflates its content only in onEvent, and nothing else calls onEvent:
		// without this the cashier never leaves its loading view (no pay button ever shows)
		dispatchEventToViews();
	}

	public final void showCloseConfirm() {
		if (closeDialog == null) {
			// Built once. Its confirm listener records a close event, finishes all pages through
			// the host and dismisses the dialog.
			closeDialog = new CloseConfirmDialog.Builder(activity).withConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsTracker.getInstance(getContext()).onEvent("cashier_close");
					host.finishAll();
					closeDialog.dismiss();
				}
			}).withCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDialog.dismiss();
				}
			}).dialog;
		}
		// Unlike the pay dialogs, this show is called directly rather than posted.
		closeDialog.show();
	}
}
