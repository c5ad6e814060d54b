/*
 * Shows the bean transaction list under a title bar, with a text shown in its place when the list
 * is empty. createView inflates the page and builds the title bar. onViewCreated then attaches a
 * BeanDetailAdapter, wires its empty listener to swap the list and the empty text, and starts
 * loading. The title bar is rebuilt on every orientation change, and its back and close buttons
 * both return to the previous page through the host.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.listener.EmptyListener;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.AmazingListView;

public final class BeanDetailController extends BasePage implements View.OnClickListener {
  private TextView emptyText;
  private AmazingListView listView;
  /**
   * Kept so refreshTitle can inflate a fresh title bar on each orientation change.
   */
  protected LayoutInflater inflater;
  private TextView titleText;
  private View backButton;
  private View closeButton;
  private FrameLayout titleFrame;
  private BeanDetailAdapter adapter;

  public BeanDetailController(PageHost pageHost) {
    super(pageHost);
  }

  @Override
  public final View createView(Activity activity) {
    View view = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(getContext(),
      "bdp_view_controller_pay_baidu_bean_detail", "layout"), null);

    inflater = LayoutInflater.from(getContext());
    titleFrame = (FrameLayout) view.findViewById(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_title_frame", "id"));

    listView = (AmazingListView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "alsv_baidu_bean", "id"));
    emptyText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_empty", "id"));

    // titleFrame and inflater must both be assigned before this call, because refreshTitle uses
    // them at once.
    this.refreshTitle();

    return view;
  }

  @Override
  public final void onViewCreated(Activity activity, View view) {
    adapter = new BeanDetailAdapter(getContext());
    listView.setAdapter(adapter);

    // The listener is installed before startLoad, so empty-state changes caused by loading can
    // reach it.
    adapter.emptyListener = new EmptyListener()
    {
      @Override
      public final void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
          emptyText.setVisibility(View.VISIBLE);
          listView.setVisibility(View.GONE);
        } else {
          emptyText.setVisibility(View.GONE);
          listView.setVisibility(View.VISIBLE);
        }
      }
    };

    adapter.startLoad();

    super.onViewCreated(activity, view);
  }

  @Override
  public final void onOrientationChanged() {
    this.refreshTitle();
    super.onOrientationChanged();
  }

  private void refreshTitle() {
    // An orientation value of 1 selects the landscape title layout; any other value selects the
    // portrait one.
    int titleLayoutId = 0;
    // 1: landscape
    if (DisplayUtils.getOrientation(getContext()) == 1)
      titleLayoutId = ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_title_land", "layout");
    else
      titleLayoutId = ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_title", "layout");

    // Old title views are removed first, so repeated calls, one per orientation change, never
    // leave two title bars stacked.
    this.titleFrame.removeAllViews();
    this.titleFrame.addView(this.inflater.inflate(titleLayoutId, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    // The title, back and close references are fetched again and their listeners reattached,
    // because the previous views were just discarded.
    this.titleText = (TextView) this.titleFrame.findViewById(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_tv_title", "id"));
    this.backButton = this.titleFrame.findViewById(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_btn_back", "id"));
    this.closeButton = this.titleFrame.findViewById(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_iv_close", "id"));

    this.titleText.setText(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_order_list_title_baidu_bean", "string"));
    this.backButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
  }

  @Override
  public final void onClick(final View view) {
    // Back and close behave identically: both ask the host to go back.
    if (view == this.backButton || view == this.closeButton) {
      host.goBack();
    }

  }
}
