/*
 * Supplies a paginated list of payment orders for the current month. The paging base class calls
 * onNextPageRequested, the response page returns through onReceiveSuccess or onReceiveFail, and
 * parse and hasMorePage then read its items. bindData fills each row, picks a status icon from the
 * order's status code and expands only the row at selectedPosition. Each row's complain button
 * carries its OrderItem as a tag. Empty-state changes go to emptyListener, which the owning page
 * sets.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.listener.EmptyListener;
import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.pay.request.OrderItem;
import com.baidu.platformsdk.pay.request.OrderPage;
import com.baidu.platformsdk.pay.request.OrderDetailRequest;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DateUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.util.Date;
import java.util.List;

public final class OrderDetailAdapter extends PaginationAdapter {
  /**
   * Index of the one expanded row, or -1 when all rows are collapsed.
   */
  private int selectedPosition = -1;
  /**
   * Assigned from outside after construction; while it is null, empty-state changes are dropped.
   */
  EmptyListener emptyListener;

  public OrderDetailAdapter(final Context context) {
    super(context);
  }

  @Override
  public final List parse(final Object response) {
    // response must be a non-null OrderPage, since page.items is read without a check.
    final OrderPage page = (OrderPage) response;
    return page.items;
  }

  @Override
  public final boolean hasMorePage(Object response) {
    OrderPage page = (OrderPage) response;
    // Paging continues while pages contain items and stops at the first empty or missing page.
    boolean hasNext = page != null && page.items != null && page.items.size() > 0;
    // The no-more-pages toast appears only when more than 20 orders are already loaded.
    if (!hasNext && getCount() > 20) {
      ToastUtil.show(this.getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_amazing_loading_no_more_page", "string"));
    }
    return hasNext;
  }

  @Override
  public final void onNextPageRequested(int nextPageNo) {
    // The query covers only the current calendar month, as a four-digit year followed by a
    // two-digit month.
    String month = DateUtil.format(new Date(), "yyyyMM");
    ICallback callback = new ICallback() {
      @Override
      public final void onCallback(final int result, final String msg, final Object extData) {
        OrderPage page = (OrderPage) extData;
        // A result of 0 passes the page to the base class; any other code shows msg and reports
        // failure, leaving extData unused.
        if (result == 0)
          onReceiveSuccess(page);
        else {
          ToastUtil.showText(getContext(), msg);
          onReceiveFail();
        }
      }
    };

    boolean requested = false;

    // Without a logged-in user no request is made, so requested stays false and the token-invalid
    // path below runs.
    if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
      // token invalid
    } else {
      final OrderDetailRequest request = OrderDetailRequest.create(this.getContext(), LoginManager.InstanceHolder.instance.getAccessToken(), "7", month,
          nextPageNo);
      // The outcome reaches the paging base class only through the wrapped callback above.
      HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(callback));
      requested = true;
    }
    if (!requested) {
      ToastUtil.show(this.getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_error_token_invalid", "string"));
      this.onReceiveFail();
    }
  }

  @Override
  public final View inflateView() {
    return LayoutInflater.from(getContext()).inflate(ResourceUtil.getIdentifier(getContext(), "bdp_adapter_pay_order_detail", "layout"), null);
  }

  @Override
  public final NdListItemHolder initHolder(final View view) {
    OrderDetailHolder holder = new OrderDetailHolder();
    holder.initView(view);
    holder.applyClick(view, this);
    return holder;
  }

  @Override
  public final void onItemClick(final int position) {
    // clicking the selected item again collapses it
    if (selectedPosition == position)
      selectedPosition = -1;
    else
      selectedPosition = position;
    // Both the newly selected row and any previously expanded row must redraw, so every visible
    // row rebinds.
    OrderDetailAdapter.this.notifyDataSetChanged();
    super.onItemClick(position);
  }

  @Override
  public final void bindData(final int position, final Object data, final NdListItemHolder holder) {
    final OrderItem item = (OrderItem) data;
    // A null item leaves the row's views unchanged.
    if (item == null)
      return;
    final OrderDetailHolder orderDetailHolder = (OrderDetailHolder) holder;
    orderDetailHolder.nameText.setText(item.name);

    orderDetailHolder.moneyText.setText(item.money);

    // item.time must match yyyyMMdd HH:mm:ss; if it cannot be parsed, the time text is left as it
    // was.
    final Date beijingTime = DateUtil.parse(item.time, "yyyyMMdd HH:mm:ss");
    if (beijingTime != null)
      orderDetailHolder.timeText.setText(DateUtil.format(beijingTime, "yyyy.M.d HH:mm"));

    // Status "0", "1" and "2" select the init, success and fail icons. Calling equals on the
    // literal also copes with a null status, which, like any other code, makes the icon invisible.
    if ("0".equals(item.status))
      orderDetailHolder.statusImage.setImageResource(ResourceUtil.getIdentifier(getContext(), "bdp_icon_pay_order_list_init", "drawable"));
    else if ("1".equals(item.status))
      orderDetailHolder.statusImage.setImageResource(ResourceUtil.getIdentifier(getContext(), "bdp_icon_pay_order_list_success", "drawable"));
    else if ("2".equals(item.status))
      orderDetailHolder.statusImage.setImageResource(ResourceUtil.getIdentifier(getContext(), "bdp_icon_pay_order_list_fail", "drawable"));
    else
      orderDetailHolder.statusImage.setVisibility(View.INVISIBLE);

    orderDetailHolder.itemNameText.setText(item.itemName);
    orderDetailHolder.payNameText.setText(item.payName);

    orderDetailHolder.orderNoText.setText(item.orderNo);
    // The tag lets the button's click listener reach this row's order without knowing the
    // position.
    orderDetailHolder.complainButton.setTag(item);

    // Only the selected row shows its detail block and triangle; all other rows show the more
    // indicator instead.
    if (position == selectedPosition) {
      orderDetailHolder.detailLayout.setVisibility(View.VISIBLE);
      orderDetailHolder.haveMoreImage.setVisibility(View.INVISIBLE);
      orderDetailHolder.triangleImage.setVisibility(View.VISIBLE);
    } else {
      orderDetailHolder.detailLayout.setVisibility(View.GONE);
      orderDetailHolder.haveMoreImage.setVisibility(View.VISIBLE);
      orderDetailHolder.triangleImage.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void unbindData(NdListItemHolder holder) {}

  /**
   * Caches one row's child views and installs the complain button's click listener once, when the
   * row view is created.
   */
  final class OrderDetailHolder extends NdListItemHolder {
    private TextView nameText;
    private TextView moneyText;
    private TextView timeText;
    private ImageView statusImage;
    private LinearLayout detailLayout;
    private TextView itemNameText;
    private TextView payNameText;
    private TextView orderNoText;
    private Button complainButton;
    private ImageView triangleImage;
    private ImageView haveMoreImage;

    @Override
    public final void initView(final View view) {
      nameText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_name", "id"));
      moneyText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_money", "id"));
      timeText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_time", "id"));
      statusImage = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "img_status", "id"));
      detailLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(getContext(), "lin_detail", "id"));
      itemNameText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_item_name", "id"));
      payNameText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_pay_name", "id"));
      orderNoText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_order_no", "id"));
      complainButton = (Button) view.findViewById(ResourceUtil.getIdentifier(getContext(), "btn_complain", "id"));
      triangleImage = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "img_triangle", "id"));
      haveMoreImage = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "img_have_more", "id"));

      // The listener reads the button's tag at click time, so it sees the item from the most
      // recent bindData call for this row view.
      complainButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
          complainButton.getTag();
        }
      });
    }
  }

  @Override
  public final void onEmptyView(boolean isEmpty) {
    if (emptyListener != null) {
      emptyListener.onEmptyChanged(isEmpty);
    }
  }
}
