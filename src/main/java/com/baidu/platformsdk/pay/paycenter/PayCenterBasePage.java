/*
 * Provides the shared frame for cashier pages: a title bar chosen by orientation, back and close
 * buttons, a loading view, a notice area and a content container that subclasses fill. createView
 * builds the frame. onViewCreated wires the buttons and shows the loading view, then either asks
 * the controller to refresh (when content is already loaded) or calls onReady. The page content is
 * inflated lazily on the first onEvent, through the onBeforeInflate, onContentInflated and
 * onAfterInflate hooks, after which the loading view is hidden.
 */
package com.baidu.platformsdk.pay.paycenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.SdkConstants;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.controller.PageView;
import com.baidu.platformsdk.pay.marquee.NoticeManager;
import com.baidu.platformsdk.pay.marquee.NoticeView;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;

public abstract class PayCenterBasePage extends PageView {

	public View rootView;

	protected View backButton;
	protected View closeButton;

	private FrameLayout titleFrame;

	private String title;
	private TextView titleView;

	public Activity activity;

	private LinearLayout activityArea;
	private NoticeView activityAreaView;

	protected LayoutInflater inflater;

	protected ScreenSizeObRelativeLayout screenLayout;

	protected PayCenterLoadingView loadingView;

	private LinearLayout contentContainer;

	/**
	 * Set once content has been inflated; it stops later events from rebuilding the page.
	 */
	private boolean contentInflated = false;

	/**
	 * Picks the landscape or portrait content layout at inflation time; changing it has no effect
	 * after contentInflated is true.
	 */
	public boolean landscapeLayout;

	protected Handler mainHandler;

	private PayCenterController controller;

	public PayCenterBasePage(PageHost activity, PayCenterController controller) {
		super(activity, controller);
		this.activity = activity.activity;
		mainHandler = new Handler(this.activity.getMainLooper());
		this.controller = controller;
	}

	/**
	 * Builds the shown title from the stored one and appends a DEBUG marker in debug mode; an
	 * empty title in debug mode shows just "(DEBUG)". Before onViewCreated, titleView is null and
	 * only the field is kept, and onViewCreated calls this again.
	 */
	private void updateTitle() {
		String title = "";
		if (!TextUtils.isEmpty(this.title)) {
			title = this.title;
		}
		if (SdkConfig.mode == SdkConstants.Environment.DEBUG) {
			title += "(DEBUG)";
		}
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	private synchronized void ensureContentInflated() {
		if (!contentInflated) {
			// Clears anything left in the container before the subclass layout is added.
			contentContainer.removeAllViews();
			onBeforeInflate();
			ViewGroup rootView = (ViewGroup) inflater.inflate(landscapeLayout ? getLandscapeLayoutId() : getPortraitLayoutId(), null);
			contentContainer.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			onContentInflated(contentContainer);
			onAfterInflate();
			// This is the only place the loading view is hidden, so the page shows its loading
			// view until the first event arrives.
			loadingView.setVisibility(View.GONE);
			contentInflated = true;
		}
	}

	@Override
	public final View createView(Activity activity) {
		inflater = LayoutInflater.from(this.activity);
		rootView = inflater.inflate(ResourceUtil.getId(activity, "bdp_paycenter_main_frame", "layout"), null);
		screenLayout = (ScreenSizeObRelativeLayout) rootView.findViewById(ResourceUtil.getId(this.activity, "bdp_paycenter_layout_main_frame", "id"));
		titleFrame = (FrameLayout) rootView.findViewById(ResourceUtil.getId(this.activity, "bdp_paycenter_title_frame", "id"));
		// orientation 1 is landscape
		int titleLayoutId = ResourceUtil.getId(getContext(),
				DisplayUtils.getOrientation(getContext()) == 1 ? "bdp_paycenter_title_land" : "bdp_paycenter_title", "layout");

		titleFrame.addView(inflater.inflate(titleLayoutId, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return rootView;
	}

	@Override
	public final void onViewCreated(Activity activity, View view) {
		loadingView = (PayCenterLoadingView) rootView.findViewById(ResourceUtil.getId(this.activity, "bdp_paycenter_loading_bar", "id"));
		contentContainer = (LinearLayout) rootView.findViewById(ResourceUtil.getId(this.activity, "bdp_paycenter_layout_content", "id"));
		titleView = (TextView) rootView.findViewById(ResourceUtil.getId(this.activity, "bdp_paycenter_tv_title", "id"));

		updateTitle();

		backButton = rootView.findViewById(ResourceUtil.getId(this.activity, "bdp_paycenter_btn_back", "id"));
		closeButton = rootView.findViewById(ResourceUtil.getId(this.activity, "bdp_paycenter_iv_close", "id"));

		// The close button starts hidden; it is protected, so subclasses may show it.
		closeButton.setVisibility(View.INVISIBLE);
		ClickHandler h = new ClickHandler();
		backButton.setOnClickListener(h);
		closeButton.setOnClickListener(h);

		loadingView.showLoading();
		
		// When the controller has already finished loading, refreshPage is called instead of
		// onReady, for example on a page created after the content arrived.
		if(controller.contentLoaded){
			controller.refreshPage();
		}else{
			onReady();
		}
	}

	protected void showActivityArea(NoticeManager api) {
		activityArea = (LinearLayout) rootView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_content_activity_area", "id"));
		activityAreaView = new NoticeView(activity, api);
		activityArea.addView(activityAreaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Any present notice clears the page title, which leaves only the debug marker in debug
		// mode.
		if (!api.notices.isEmpty()) {
			title = "";
			updateTitle();
		}
	}

	@Override
	protected final <T> void onEvent(T params) {
		super.onEvent(params);
		// super.onEvent runs first, then the content is inflated; repeated events inflate only
		// once.
		ensureContentInflated();
	}

	/**
	 * Shows notices that arrived after the notice view was made.
	 */
	public final void refreshNotices() {
		if (activityAreaView != null) {
			activityAreaView.updateVisibility();
		}
	}

	protected void setTitle(String title) {
		this.title = title;
		updateTitle();
	}

	protected void setActivityAreaVisible(boolean visible) {
		if (activityAreaView != null) {
			activityAreaView.setVisibility(visible);
		}
	}

	protected abstract void onContentInflated(ViewGroup contentFrame);

	protected abstract void onBeforeInflate();

	protected abstract void onAfterInflate();

	protected abstract int getLandscapeLayoutId();

	protected abstract int getPortraitLayoutId();

	/**
	 * 是否真的退出SDK
	 */
	protected boolean isCancelable() {
		// The default false makes back go to the previous page; true sends back to the close
		// confirmation instead.
		return false;
	}

	protected void onReady() {

	}

	/**
	 * Hides the keyboard first, then either asks to confirm closing the cashier or goes back one
	 * page, depending on isCancelable.
	 */
	public final void onBackClicked() {
		host.hideKeyboard();
		if (isCancelable()) {
			controller.showCloseConfirm();
		} else {
			host.goBack();
		}
	}

	/**
	 * Disables the view and re-enables it 1000 ms later on the main thread, so taps during that
	 * second are ignored.
	 */
	public final void throttleClick(final View view) {
		view.setClickable(false);
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setClickable(true);
			}
		}, 1000);
	}

	/**
	 * One listener is shared by back and close, and it tells them apart by object identity.
	 */
	final class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == closeButton) {
				controller.showCloseConfirm();
			} else if (v == backButton) {
				onBackClicked();
			}
		}
	}
}
