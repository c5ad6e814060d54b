/*
 * Adds a content slot to the base page. The child layout named by contentLayoutId is inflated,
 * handed to fillContent and placed in the pay-content area, then bindContent receives the whole
 * frame. The page also shows the controller's pageParam message in the loading view, with a back
 * action for result type 1 and a retry action for type 0.
 */
package com.baidu.platformsdk.pay.paycenter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.marquee.NoticeManager;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

public abstract class PayCenterContentPage extends PayCenterBasePage {

	public int contentLayoutId;
	public int extraLayoutId;

	PayCenterController payCenterController;
	
	public PayCenterContentPage(PageHost activity, PayCenterController controller) {
		super(activity, controller);
		payCenterController = controller;
		setTitle(ResourceLookup.getString(this.activity, "bdp_paycenter_title"));
	}

	@Override
	protected final void onContentInflated(ViewGroup contentFrame) {
		LinearLayout contentLayout = (LinearLayout) contentFrame.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_paycontent", "id"));
		// contentLayoutId must be set before the first event triggers inflation.
		ViewGroup childView = (ViewGroup) inflater.inflate(contentLayoutId, null);
		if (childView != null) {
			fillContent(childView);
			contentLayout.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		bindContent(contentFrame);
	}

	@Override
	protected final void onReady() {
		super.onReady();
		// needsRefresh is cleared before use, so a message posted by the controller is shown only
		// once.
		boolean needsRefresh = payCenterController.needsRefresh;
		payCenterController.needsRefresh = false;
		if (needsRefresh) {
			updateTitle();
		}
	}

	@Override
	public void onResultCode(int type) {
		super.onResultCode(type);
		// Type 1 shows pageParam with a back-labelled button, type 0 shows it with the
		// controller's retry action, and any other type adds nothing.
		if (type == 1) {
			loadingView.showMessage(payCenterController.pageParam);
			loadingView.setBtnText(ResourceLookup.getString(activity, "bdp_paycenter_tips_back"));
			loadingView.setOnRetryListener(new BackRetryListener(this));
		} else if (type == 0) {
			updateTitle();
		}
	}

	@Override
	public void onRequest(int type) {
		super.onRequest(type);
		// A request is handled like a result of the same type.
		onResultCode(type);
	}

	@Override
	protected void showActivityArea(NoticeManager api) {
		super.showActivityArea(api);
	}

	@Override
	protected void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	protected void setActivityAreaVisible(boolean visible) {
		super.setActivityAreaVisible(visible);
	}

	/**
	 * This private method is the one that calls in this class reach. Instead of the title, it
	 * shows pageParam in the loading view, with a retry handler that calls onRetryClicked.
	 */
	private void updateTitle() {
		loadingView.showMessage(payCenterController.pageParam);
		loadingView.setOnRetryListener(new PayCenterLoadingView.RetryListener() {
			@Override
			public void onRetry() {
				payCenterController.onRetryClicked();
			}
		});
	}

	protected abstract void bindContent(ViewGroup contentFrame);

	protected abstract void fillContent(ViewGroup feedbackView);

}
