/*
 * Shows the consumption order list under a title bar. createView inflates the page and finds the
 * container, the list and the empty text. bindTitleBar then inflates a title for the current
 * orientation and wires its back and close buttons to onClick. onViewCreated attaches an
 * OrderDetailAdapter, swaps between the list and the empty text as the adapter reports, and starts
 * loading. An orientation change rebuilds only the title bar.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.listener.EmptyListener;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.AmazingListView;

public final class OrderDetailPage
        extends BasePage implements View.OnClickListener {

    protected LayoutInflater inflater;
    private FrameLayout titleContainer;
    private TextView emptyView;
    private AmazingListView orderList;
    private TextView titleView;
    private View backButton;
    private View closeButton;
    private OrderDetailAdapter adapter;

    public OrderDetailPage(PageHost host) {
        super(host);
    }

    @Override
    public final View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResId(getAppContext(),
                "bdp_view_controller_pay_order_detail", "layout"), null);
        // Set before bindTitleBar, which inflates the title with it.
        inflater = LayoutInflater.from(getAppContext());
        titleContainer = (FrameLayout) view.findViewById(ResourceUtil.getResId(getAppContext(),
                "bdp_paycenter_title_frame", "id"));
        orderList = (AmazingListView) view.findViewById(ResourceUtil.getResId(getAppContext(),
                "alsv_order", "id"));
        emptyView = (TextView) view.findViewById(ResourceUtil.getResId(getAppContext(),
                "txt_empty", "id"));

        bindTitleBar();
        return view;
    }

    private void bindTitleBar() {
        int titleLayout;
        // orientation value 1 selects the landscape title layout
        if (DisplayUtils.getOrientation(getAppContext()) == 1) {
            titleLayout = ResourceUtil.getResId(getAppContext(), "bdp_paycenter_title_land", "layout");
        } else {
            titleLayout = ResourceUtil.getResId(getAppContext(), "bdp_paycenter_title", "layout");
        }
        // Emptied first so that a rebuild on orientation change replaces the old title instead of
        // stacking a second one.
        titleContainer.removeAllViews();
        View view = inflater.inflate(titleLayout, null);

        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
        titleContainer.addView(view, new FrameLayout.LayoutParams(-1, -2));
        titleView = (TextView) titleContainer.findViewById(ResourceUtil.getResId(getAppContext(),
                "bdp_paycenter_tv_title", "id"));
        backButton = titleContainer.findViewById(ResourceUtil.getResId(getAppContext(),
                "bdp_paycenter_btn_back", "id"));
        closeButton = titleContainer.findViewById(ResourceUtil.getResId(getAppContext(),
                "bdp_paycenter_iv_close", "id"));

        // The id is a string resource, so setText(int) looks up the text.
        titleView.setText(ResourceUtil.getResId(getAppContext(), "bdp_paycenter_order_list_title_consume", "string"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public final void onViewCreated(Activity activity, View rootView) {
        adapter = new OrderDetailAdapter(getAppContext());
        orderList.setAdapter(adapter);

        // Set before startLoad so that a result reported during loading reaches it. True shows the
        // empty text and hides the list; false does the reverse.
        adapter.emptyListener = new EmptyListener() {
            @Override
            public final void onEmptyChanged(boolean show) {
                if (show) {
                    emptyView.setVisibility(View.VISIBLE);
                    orderList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    orderList.setVisibility(View.VISIBLE);
                }
            }
        };

        adapter.startLoad();

        super.onViewCreated(activity, rootView);
    }

    @Override
    public final void onOrientationChanged() {
        bindTitleBar();
        super.onOrientationChanged();
    }

    @Override
    public final void onClick(View v) {
        // Back and close both finish every page of the host, not just this one.
        if (v == backButton || v == closeButton) {
            host.finishAll();
        }
    }

}
