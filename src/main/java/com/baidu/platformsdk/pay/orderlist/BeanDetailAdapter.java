/*
 * Supplies a paginated list of bean transaction records. The paging base class calls
 * onNextPageRequested, which requests the current month's records over HTTP and reports back
 * through onReceiveSuccess or onReceiveFail. parse and hasMorePage then read the returned page's
 * items, and bindData fills each row holder. Tapping a row toggles selectedPosition, and bindData
 * expands only that row's details. Empty-state changes go to emptyListener, which the owning page
 * assigns after construction.
 */
package com.baidu.platformsdk.pay.orderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.listener.EmptyListener;
import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.pay.request.BeanDetailItem;
import com.baidu.platformsdk.pay.request.BeanDetailPage;
import com.baidu.platformsdk.pay.request.BeanDetailRequest;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DateUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.util.Date;
import java.util.List;

public final class BeanDetailAdapter extends PaginationAdapter {
  /**
   * Index of the one expanded row, or -1 when all rows are collapsed; only one row can be expanded
   * at a time.
   */
  private int selectedPosition = -1;
  /**
   * Assigned by the owning page after construction; while it is null, empty-state changes are
   * dropped.
   */
  EmptyListener emptyListener;

  public BeanDetailAdapter(final Context context) {
    super(context);
  }

  @Override
  public final List parse(final Object response) {
    // response must be a non-null BeanDetailPage here, since page.items is read directly, whereas
    // hasMorePage checks for null.
    final BeanDetailPage page = (BeanDetailPage) response;
    return page.items;
  }

  @Override
  public final boolean hasMorePage(Object response) {
    BeanDetailPage page = (BeanDetailPage) response;
    // Any non-empty page counts as possibly having a successor, so paging stops only after a page
    // arrives with no items.
    boolean hasNext = page != null && page.items != null && page.items.size() > 0;
    // The no-more-pages toast appears only when more than 20 rows are already loaded (21 or more),
    // not when a short list simply ends.
    if (!hasNext && getCount() > 20) {
      ToastUtil.show(this.getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_amazing_loading_no_more_page", "string"));
    }
    return hasNext;
  }

  @Override
  public final void onNextPageRequested(int nextPageNo) {
    // The query always covers the current calendar month, written as a four-digit year followed by
    // a two-digit month.
    String month = DateUtil.format(new Date(), "yyyyMM");
    ICallback callback = new ICallback() {
      @Override
      public final void onCallback(final int result, final String msg, final Object extData) {
        BeanDetailPage page = (BeanDetailPage) extData;
        // A result of 0 means success, and the page is handed to the base class; any other code
        // shows the server message and reports failure.
        if (result == 0)
          onReceiveSuccess(page);
        else {
          ToastUtil.showText(getContext(), msg);
          onReceiveFail();
        }
      }
    };

    boolean requested = false;

    // With no logged-in user no request is sent, so requested stays false and the block below
    // shows the token-invalid toast and ends the load through onReceiveFail.
    if (LoginManager.InstanceHolder.instance.getLoginUser() == null) {
      // token invalid
    } else {
      final BeanDetailRequest request = BeanDetailRequest.newOrderList(this.getContext(), LoginManager.InstanceHolder.instance.getAccessToken(), "15", month, "20",
        String.valueOf(nextPageNo));
      // The outcome reaches the paging base class only through the wrapped callback above.
      HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(callback));
      requested = true;
    }
    if (!requested) {
      ToastUtil.show(this.getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_error_token_invalid", "string"));
      onReceiveFail();
    }
  }

  @Override
  public final View inflateView() {
    // Inflates one row with no parent; like every layout, id and string here, it is looked up by
    // name at run time through ResourceUtil.
    return LayoutInflater.from(getContext()).inflate(ResourceUtil.getIdentifier(getContext(), "bdp_adapter_pay_baidu_bean_detail", "layout"), null);
  }

  @Override
  public final NdListItemHolder initHolder(final View view) {
    BeanDetailHolder holder = new BeanDetailHolder();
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
    // Every visible row must rebind, because both the newly expanded row and the previously
    // expanded one change appearance.
    BeanDetailAdapter.this.notifyDataSetChanged();
    super.onItemClick(position);
  }

  @Override
  public final void bindData(final int position, final Object data, final NdListItemHolder holder) {
    final BeanDetailItem item = (BeanDetailItem) data;
    // A null item leaves the row's views exactly as they were.
    if (item == null)
      return;
    final BeanDetailHolder beanDetailHolder = (BeanDetailHolder) holder;
    beanDetailHolder.nameText.setText(item.name);

    // item.time must match yyyyMMdd HH:mm:ss. When parsing yields null, the time field keeps its
    // previous text; otherwise it is shown as year.month.day without leading zeros, followed by
    // hours and minutes.
    final Date beijingTime = DateUtil.parse(item.time, "yyyyMMdd HH:mm:ss");
    if (beijingTime != null)
      beanDetailHolder.timeText.setText(DateUtil.format(beijingTime, "yyyy.M.d HH:mm"));

    beanDetailHolder.orderNoText.setText(item.orderNo);

    String beanOperation = "";
    // Types 1 and 8 are shown as additions with a recharge amount, and types 2 and 4 as deductions
    // with consumption text. Any other type gets no sign and leaves the money label and text
    // unchanged.
    if (item.type == 1 || item.type == 8) {
      beanDetailHolder.moneyLabelText.setText(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_order_list_recharge_money_label", "string"));
      // getString fills the recharge format string with item.rechargeMoney.
      beanDetailHolder.moneyText.setText(getContext().getString(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_order_list_recharge_money", "string"), item.rechargeMoney));
      beanOperation = "+";
    } else if (item.type == 2 || item.type == 4) {
      beanDetailHolder.moneyLabelText.setText(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_order_list_consume_content", "string"));
      beanDetailHolder.moneyText.setText(item.consumeContent);
      beanOperation = "-";
    }
    // For example, type 1 with beanCount 50 shows +50, type 2 shows -50, and an unlisted type
    // shows just 50.
    beanDetailHolder.beanText.setText(beanOperation + item.beanCount);

    // The expanded row shows the detail block and the triangle and hides the more indicator;
    // collapsed rows do the reverse. INVISIBLE keeps the icons' space, while GONE removes the
    // detail block from the layout.
    if (position == selectedPosition) {
      beanDetailHolder.detailLayout.setVisibility(View.VISIBLE);
      beanDetailHolder.haveMoreImage.setVisibility(View.INVISIBLE);
      beanDetailHolder.triangleImage.setVisibility(View.VISIBLE);
    } else {
      beanDetailHolder.detailLayout.setVisibility(View.GONE);
      beanDetailHolder.haveMoreImage.setVisibility(View.VISIBLE);
      beanDetailHolder.triangleImage.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void unbindData(NdListItemHolder holder) {}

  /**
   * Caches one row's child views so bindData can set them without searching the view tree again;
   * each id is resolved by name.
   */
  final class BeanDetailHolder extends NdListItemHolder {
    private TextView nameText;
    private TextView beanText;
    private TextView timeText;
    private LinearLayout detailLayout;
    private TextView moneyLabelText;
    private TextView moneyText;
    private TextView orderNoText;
    private ImageView triangleImage;
    private ImageView haveMoreImage;

    @Override
    public final void initView(final View view) {
      this.nameText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_name", "id"));
      this.beanText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_bean", "id"));
      this.timeText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_time", "id"));
      this.detailLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(getContext(), "lin_detail", "id"));
      this.moneyLabelText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_money_label", "id"));
      this.moneyText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_money", "id"));
      this.orderNoText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_order_no", "id"));
      this.triangleImage = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "img_triangle", "id"));
      this.haveMoreImage = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "img_have_more", "id"));
    }
  }

  @Override
  public final void onEmptyView(boolean isEmpty) {
    if (emptyListener != null) {
      emptyListener.onEmptyChanged(isEmpty);
    }
  }
}
