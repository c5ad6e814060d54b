/*
 * Builds the cashier view for paying with a voucher, an optional bean deduction and one of the
 * visible pay channel groups. The constructor inflates the layout, fills the two channel slots
 * from the chooser's visible list and selects the first slot. updatePayInfo then recomputes the
 * remaining amount on the shared VoucherPayState and greys out or enables the slots to match. Slot
 * clicks go through setmCurrentGroup, which keeps currentGroup and the selected icons in step. The
 * pay button decides between the voucher callback, the confirm callback or starting a channel
 * flow, depending on the amounts in payState. Back, voucher and "more" events are forwarded to the
 * listener given at construction.
 */
package com.baidu.platformsdk.pay.voucher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.cashier.PayChannelConfig;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.chooser.ChannelChooser;
import com.baidu.platformsdk.pay.chooser.ChannelIcons;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.channel.flow.PayChannelFactory;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayAmountInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.request.PayItem;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceLookup;

import java.util.List;

/**
 * A LinearLayout whose visible content is rootView, returned by getView. It listens to the bean
 * row and checkbox itself, and forwards channel events to the listener it was built with.
 */
public final class PayModeView
  extends LinearLayout
  implements View.OnClickListener, PayChannelConfig.OnChannelSelectedListener
{
  private TextView voucherReduceText;
  private PayChannelGroup currentGroup;
  private PayItem currentVoucher;
  private View layout_bdzl;
  private CheckBox cb_bdzl;
  private TextView tv_bdzl;
  private View view_bdzl;
  private Context appContext;
  private TextView goodsNameText;
  private TextView payMoneyText;
  private Button payButton;
  private TextView bankMoneyText;
  private View firstPayModeView;
  private View secondPayModeView;
  private View morePayModeView;
  private TextView moreText;
  private LinearLayout channelLayout;
  private TextView firstText;
  private ImageView firstIcon;
  private ImageView firstSelectIcon;
  private View firstBackground;
  private ImageView firstMark;
  private TextView secondText;
  private ImageView secondIcon;
  private ImageView secondSelectIcon;
  private View secondBackground;
  private ImageView secondMark;
  private View voucherLayout;
  /**
   * Holds the enabled state from the last setPayChannelEnable call. It starts false, so the first
   * enabling call also reselects the first slot.
   */
  private boolean payChannelEnabled = false;
  private BasePage page;
  private PaymentSession session;
  private VoucherPayController controller;
  private PayChannelConfig.OnChannelSelectedListener listener;
  /**
   * Shared with the controller. The pay button and updatePayInfo both read its amounts, so any
   * change made elsewhere shows on the next refresh.
   */
  private VoucherPayState payState;
  View rootView;
  private ChannelChooser chooser;
  private List<PayChannelGroup> channels;
  /**
   * Groups shown in the two slots. firstGroup can later be replaced by a group chosen from the
   * "more" list, so it may differ from the first entry of channels.
   */
  private PayChannelGroup firstGroup;
  private PayChannelGroup secondGroup;
  
  public PayModeView(Context paramContext, BasePage paramPage, PaymentSession paramSession, PayChannelConfig.OnChannelSelectedListener paramListener)
  {
    super(paramContext);
    this.page = paramPage;
    this.session = paramSession;
    // The controller comes from the session's accountState, and payState from that controller.
    // Both must be set before initViews, which calls payState.setUseVoucher.
    this.controller = paramSession.accountState;
    this.listener = paramListener;
    this.payState = this.controller.payState;
    DisplayUtils.init(getContext());
    this.rootView = LayoutInflater.from(paramContext).inflate(ResourceUtil.getId(paramContext, "bdp_paycenter_view_fix_account_new_again", "layout"), null);
    initViews();
    if (this.session.isChannelEnabled())
    {
      this.goodsNameText.setText(this.session.channelInfo.productName);
      // The price is passed as totalPriceCent and formatted by MoneyUtils into the localized
      // recharge-money string.
      String money = String.format(ResourceLookup.getString(this.appContext, "bdp_paycenter_order_list_recharge_money"), MoneyUtils.formatAmount(this.session.channelInfo.totalPriceCent));
      this.payMoneyText.setText(money);
    }
    this.chooser = this.session.listPresenter;
    this.channels = this.chooser.visibleChannels;
    // Slot layout by list size: with one group only the first slot shows; with two, both slots
    // show; with three or more the "more" row also shows. For example, [A, B] shows A and B and
    // hides "more".
    if (!this.channels.isEmpty())
    {
      PayChannelGroup first = this.channels.get(0);
      this.firstGroup = first;
      if (first != null)
      {
        // A non-zero actionType shows a mark icon on the slot. With actionType 0 the mark keeps
        // its layout default.
        if (first.actionType != 0)
        {
          this.firstMark.setImageResource(ChannelIcons.getMarkResId(getContext(), this.firstGroup));
          this.firstMark.setVisibility(View.VISIBLE);
        }
        this.firstIcon.setImageResource(ResourceUtil.getId(this.appContext, ChannelIcons.getIconName(this.firstGroup.id), "drawable"));
        this.firstText.setText(this.firstGroup.name);
      }
      if (this.channels.size() > 1)
      {
        this.secondGroup = this.channels.get(1);
        if (this.secondGroup != null)
        {
          if (this.secondGroup.actionType != 0)
          {
            this.secondMark.setImageResource(ChannelIcons.getMarkResId(getContext(), this.secondGroup));
            this.secondMark.setVisibility(View.VISIBLE);
          }
          this.secondIcon.setImageResource(ResourceUtil.getId(this.appContext, ChannelIcons.getIconName(this.secondGroup.id), "drawable"));
          this.secondText.setText(this.secondGroup.name);
        }
      }
      else
      {
        this.secondPayModeView.setVisibility(View.GONE);
      }
      if (this.channels.size() < 3) {
        this.morePayModeView.setVisibility(View.GONE);
      }
    }
    else
    {
      this.firstPayModeView.setVisibility(View.GONE);
      this.secondPayModeView.setVisibility(View.GONE);
      this.morePayModeView.setVisibility(View.GONE);
    }
    // setmCurrentGroup reads firstGroup.id, so selectFirstChannel skips it when firstGroup is null.
    selectFirstChannel();
    // This first refresh runs while payChannelEnabled is still false, so a non-zero remaining
    // amount enables the slots and reselects the first one.
    updatePayInfo();
  }
  
  private final void initViews()
  {
    // appContext comes from the page, not from the constructor's context. All later resource
    // lookups in this class depend on this assignment.
    Context context = this.appContext = this.page.getAppContext();
    this.goodsNameText = ((TextView)this.rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_goods_namenumber", "id")));
    this.payMoneyText = ((TextView)this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_paycenter_tv_pay_money", "id")));
    this.payButton = ((Button)this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_btn_pay", "id")));
    this.payButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // The locals give the field roles as used here: endTime is treated as the total, startTime
        // as the voucher amount and deduction as the bean part. Example: with total 1000, voucher
        // 300 and deduction 200, 500 is left, so the code falls through to the channel flow. With
        // voucher 600 and deduction 400, 0 is left, so onConfirm runs.
        long totalAmount = PayModeView.this.payState.endTime;
        long voucherAmount = PayModeView.this.payState.startTime;
        long deduction = PayModeView.this.payState.deduction;
        // The voucher alone covers the price
        if (voucherAmount >= totalAmount)
        {
          PayItem voucher = PayModeView.this.payState.selectedItem;
          PayModeView.this.controller.getCallback().onSelect(voucher);
          return;
        }
        // Voucher and Baidu bean together cover the price, no pay channel needed
        if (totalAmount - voucherAmount - deduction <= 0L)
        {
          PayModeView.this.controller.getCallback().onConfirm();
          return;
        }
        PaymentSession paymentSession = PayModeView.this.session;
        PayChannelGroup group = PayModeView.this.currentGroup;
        // beforePay runs for every channel path, including a FreeBaiduBean group, which does
        // nothing more in this handler.
        paymentSession.beforePay();
        if (group == null || !PayChannelFilter.isChannelType("FreeBaiduBean", group))
        {
          VoucherPayController payController = paymentSession.accountState;
          // The amount charged to the channel is the remaining amount computed by payState.
          // recordSelectedFee is called before the channel is built.
          long payAmount = payController.payState.getRemainingAmount();
          ExtraActions extraActions = payController.getTimer();
          payController.recordSelectedFee();
          PayChannelFactory channelFactory = payController.payContext.payFlowCenter;
          OrderInfo orderInfo = payController.payContext.channelInfo;
          ChannelsHolder channelsHolder = payController.payContext.channelsHolder;
          boolean useBaiduBean = payController.hasDeduction();
          // When the controller reports a deduction, the channel gets a PayAmountInfo tagged "1"
          // that carries payState.deduction. Otherwise it gets null.
          PayAmountInfo amountInfo = payController.hasDeduction() ? new PayAmountInfo("1", payController.payState.deduction) : null;
          PageHost pageHost = payController.environment;
          // If validation fails, the handler returns without a toast or any flow start.
          if (PayChannelFactory.validatePayParams(orderInfo, group, pageHost))
          {
            String groupId = group.id;
            // Creators are looked up by group id in a static map. The channel is fully wired,
            // given the amount and initialised before channelFactory.start, which hands it to the
            // pay flow.
            PayChannelFactory.ChannelCreator creator = PayChannelFactory.channelFactories.get(groupId);
            if (creator != null)
            {
              PayChannelBase channel = creator.create();
              channel.payContext = pageHost;
              channel.payParams = orderInfo;
              channel.setChannelConfig(group);
              channel.payOrderInfo = channelsHolder;
              channel.payMethod = extraActions;
              channel.payFlow = channelFactory;
              channel.useBaiduBean = useBaiduBean;
              channel.payAmountInfo = amountInfo;
              channel.setAmount(payAmount);
              channel.init();
              channelFactory.start(channel);
              Context hostContext = pageHost.activity;
              if (!PayChannelFilter.isChannelType("FreeBaiduBean", group))
              {
                // Remember the last used pay channel group
                String lastGroupId = group.id;
                // The id is stored under "lpcg" in the private "bdp_pref" file. commit writes it
                // synchronously on this thread.
                SharedPreferences.Editor editor = hostContext.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit();
                editor.putString("lpcg", lastGroupId);
                editor.commit();
              }
              return;
            }
            // Reached when the group passes validation but has no registered creator.
            PayViewUtils.showToastRes(pageHost.activity, "bdp_paycenter_tips_un_opay_channel_version");
          }
        }
      }
    });
    this.bankMoneyText = ((TextView)this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bd_payment_bankmoney", "id")));
    this.voucherLayout = this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_voucher_layout", "id"));
    this.voucherLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Tapping the voucher row is reported to the listener as onBack.
        PayModeView.this.onBack();
      }
    });
    this.firstPayModeView = this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_paymod_first", "id"));
    this.firstPayModeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        PayModeView.this.selectFirstChannel();
        PayModeView.this.updatePayInfo();
      }
    });
    this.secondPayModeView = this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_paymod_second", "id"));
    this.secondPayModeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        PayModeView.this.selectSecondChannel();
        PayModeView.this.updatePayInfo();
      }
    });
    this.morePayModeView = this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_paymod_more", "id"));
    this.morePayModeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        PayModeView modeView = PayModeView.this;
        // The "more" row does not change the selection itself. It passes the current group to the
        // listener, which may call setmCurrentGroup later with the chosen group.
        modeView.onGroupSelected(modeView.currentGroup);
      }
    });
    // Both slots inflate the same child ids, so each lookup is scoped to its own slot view rather
    // than to rootView.
    this.firstText = ((TextView)this.firstPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_tv_payment_text", "id")));
    this.firstIcon = ((ImageView)this.firstPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_iv_payment_icon", "id")));
    this.firstSelectIcon = ((ImageView)this.firstPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_iv_paymod_icon_select", "id")));
    this.firstBackground = this.firstPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_rl_paymod_bg", "id"));
    this.firstMark = ((ImageView)this.firstPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_paycenter_iv_payment_ic_mark", "id")));
    this.secondText = ((TextView)this.secondPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_tv_payment_text", "id")));
    this.secondIcon = ((ImageView)this.secondPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_iv_payment_icon", "id")));
    this.secondSelectIcon = ((ImageView)this.secondPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_iv_paymod_icon_select", "id")));
    this.secondBackground = this.secondPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_rl_paymod_bg", "id"));
    this.secondMark = ((ImageView)this.secondPayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_paycenter_iv_payment_ic_mark", "id")));
    // The "more" row reuses the slot layout but hides its selection icon and clears its
    // background, so it never looks selected.
    this.morePayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_iv_paymod_icon_select", "id")).setVisibility(View.INVISIBLE);
    this.morePayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_rl_paymod_bg", "id")).setBackgroundResource(ResourceUtil.getId(this.appContext, "bdp_transparent", "color"));
    this.moreText = ((TextView)this.morePayModeView.findViewById(ResourceUtil.getId(this.appContext, "bdp_tv_payment_text", "id")));
    this.moreText.setText(ResourceUtil.getId(this.appContext, "bdp_paycenter_recommend_pay_other_mode_select", "string"));
    this.channelLayout = ((LinearLayout)this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_pay_channel_layout", "id")));
    this.voucherReduceText = ((TextView)this.rootView.findViewById(ResourceUtil.getId(this.appContext, "bdp_voucher_reduce", "id")));
    this.layout_bdzl = this.rootView.findViewById(ResourceUtil.getId(getContext(), "bdp_baidu_bean_layout", "id"));
    this.layout_bdzl.setOnClickListener(this);
    this.cb_bdzl = ((CheckBox)this.rootView.findViewById(ResourceUtil.getId(getContext(), "bdp_baidu_bean_check", "id")));
    this.cb_bdzl.setOnClickListener(this);
    // The checkbox starts checked and is not clickable. The bean row's click toggles it in
    // onClick, and payState starts with setUseVoucher(true) to match.
    this.cb_bdzl.setChecked(true);
    this.cb_bdzl.setClickable(false);
    this.payState.setUseVoucher(true);
    this.tv_bdzl = ((TextView)this.rootView.findViewById(ResourceUtil.getId(getContext(), "bdp_baidu_bean_content", "id")));
    this.view_bdzl = this.rootView.findViewById(ResourceUtil.getId(getContext(), "bdp_baidu_bean_dotted_line", "id"));
  }
  
  private void selectFirstChannel()
  {
    if (this.firstGroup == null) {
      return;
    }
    setmCurrentGroup(this.firstGroup);
    this.firstSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_selected", "drawable"));
    this.secondSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_unselect", "drawable"));
  }
  
  private void selectSecondChannel()
  {
    // Unlike selectFirstChannel, this has no null check on secondGroup. It is only wired to the
    // second slot, which is hidden when there is no second group.
    setmCurrentGroup(this.secondGroup);
    this.firstSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_unselect", "drawable"));
    this.secondSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_selected", "drawable"));
  }
  
  /**
   * Enabling restores the normal icons and dark text. Disabling switches to the "_gray" icon
   * variants, light text, cleared selection marks and transparent backgrounds. Either way, the
   * three rows' clickability follows the flag.
   */
  private void setPayChannelEnable(boolean enable)
  {
    PayChannelGroup first = this.firstGroup;
    if (enable)
    {
      if (first != null)
      {
        this.firstIcon.setImageResource(ResourceUtil.getId(this.appContext, ChannelIcons.getIconName(first.id), "drawable"));
        this.firstText.setTextColor(Color.parseColor("#333333"));
      }
      PayChannelGroup second = this.secondGroup;
      if (second != null)
      {
        this.secondIcon.setImageResource(ResourceUtil.getId(this.appContext, ChannelIcons.getIconName(second.id), "drawable"));
        this.secondText.setTextColor(Color.parseColor("#333333"));
      }
    }
    else
    {
      if (first != null)
      {
        this.firstIcon.setImageResource(ResourceUtil.getId(this.appContext, ChannelIcons.getIconName(this.firstGroup.id) + "_gray", "drawable"));
        this.firstText.setTextColor(Color.parseColor("#CCCCCC"));
      }
      if (this.secondGroup != null)
      {
        this.secondIcon.setImageResource(ResourceUtil.getId(this.appContext, ChannelIcons.getIconName(this.secondGroup.id) + "_gray", "drawable"));
        this.secondText.setTextColor(Color.parseColor("#CCCCCC"));
      }
      this.firstSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_unselect", "drawable"));
      this.firstBackground.setBackgroundResource(ResourceUtil.getId(this.appContext, "bdp_transparent", "drawable"));
      this.secondSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_unselect", "drawable"));
      this.secondBackground.setBackgroundResource(ResourceUtil.getId(this.appContext, "bdp_transparent", "drawable"));
    }
    // The old flag is read before being overwritten below. Only a disabled-to-enabled change
    // reselects the first slot; repeated enabling keeps the user's current choice.
    if ((!this.payChannelEnabled) && (enable)) {
      selectFirstChannel();
    }
    this.payChannelEnabled = enable;
    this.firstPayModeView.setClickable(enable);
    this.secondPayModeView.setClickable(enable);
    this.morePayModeView.setClickable(enable);
  }
  
  @Override
  public final void onBack()
  {
    this.listener.onBack();
  }
  
  @Override
  public final void onVoucherSelected(PayItem paramPayItem, PayChannelGroup paramGroup)
  {
    this.listener.onVoucherSelected(paramPayItem, paramGroup);
  }
  
  @Override
  public final void onGroupSelected(PayChannelGroup paramGroup)
  {
    this.listener.onGroupSelected(paramGroup);
  }
  
  public final void updatePayInfo()
  {
    this.payState.refreshDeduction();
    // The remaining amount is read after refreshDeduction, so it reflects the current checkbox
    // state. For example, if the voucher and deduction cover the whole total, remaining is 0 and
    // the slots are greyed out.
    long remaining = this.payState.getRemainingAmount();
    this.bankMoneyText.setText(MoneyUtils.formatAmount(remaining));
    // Channels are only selectable while something is left to pay
    setPayChannelEnable(remaining != 0L);
    String str1 = MoneyUtils.formatAmount(this.payState.voucherLimit);
    String str2 = MoneyUtils.formatAmount(this.payState.deduction);
    // The label shows the deduction first, then voucherLimit followed by "可用" in parentheses, both
    // formatted by MoneyUtils.
    this.tv_bdzl.setText("¥ " + str2 + " (" + str1 + "可用)");
  }
  
  public final View getView()
  {
    if (this.rootView == null) {
      initViews();
    }
    return this.rootView;
  }
  
  public final PayChannelGroup getmCurrentGroup()
  {
    return this.currentGroup;
  }
  
  public final PayItem getmCurrentVoucher()
  {
    return this.currentVoucher;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Clicks are dropped when ClickUtils.isClickAllowed returns false, before any toggle happens.
    if (!ClickUtils.isClickAllowed()) {
      return;
    }
    if ((paramView == this.layout_bdzl) || (paramView == this.cb_bdzl))
    {
      // The checkbox is not clickable, so its state changes only through this toggle. The new
      // checked state is then copied into payState through setUseVoucher, and the amounts are
      // refreshed.
      this.cb_bdzl.toggle();
      VoucherPayState state;
      boolean bool;
      if (this.cb_bdzl.isChecked())
      {
        state = this.payState;
        bool = true;
      }
      else
      {
        state = this.payState;
        bool = false;
      }
      state.setUseVoucher(bool);
      updatePayInfo();
    }
  }
  
  /**
   * Chooses one of three cases by id. If paramGroup matches the first slot, it marks the first
   * slot selected. If it matches neither slot, it moves the group into the first slot and marks it
   * selected. If it matches the second slot, it marks the second slot selected. It needs
   * firstGroup to be non-null and, when the ids differ from firstGroup, secondGroup as well.
   * currentGroup is updated last in every case.
   */
  public final void setmCurrentGroup(PayChannelGroup paramGroup)
  {
    ImageView localImageView;
    int i1;
    if (this.firstGroup.id.equals(paramGroup.id))
    {
      this.firstSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_selected", "drawable"));
      localImageView = this.secondSelectIcon;
      i1 = ResourceUtil.getId(this.appContext, "bd_pay_mode_unselect", "drawable");
      localImageView.setImageResource(i1);
    }
    else if (!this.secondGroup.id.equals(paramGroup.id))
    {
      // A group chosen from the "more" list takes the first slot
      this.firstGroup = paramGroup;
      // When the new group's actionType is 0, the mark already shown on the first slot is left as
      // it is.
      if (paramGroup.actionType != 0)
      {
        this.firstMark.setImageResource(ChannelIcons.getMarkResId(getContext(), paramGroup));
        this.firstMark.setVisibility(View.VISIBLE);
      }
      this.firstIcon.setImageResource(ResourceUtil.getId(this.appContext, ChannelIcons.getIconName(paramGroup.id), "drawable"));
      this.firstText.setText(paramGroup.name);
      this.firstSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_selected", "drawable"));
      this.secondSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_unselect", "drawable"));
      // Only the second slot's background is cleared here. The first slot's background is not
      // changed.
      this.secondBackground.setBackgroundResource(ResourceUtil.getId(this.appContext, "bdp_transparent", "color"));
    }
    else
    {
      this.firstSelectIcon.setImageResource(ResourceUtil.getId(this.appContext, "bd_pay_mode_unselect", "drawable"));
      localImageView = this.secondSelectIcon;
      i1 = ResourceUtil.getId(this.appContext, "bd_pay_mode_selected", "drawable");
      localImageView.setImageResource(i1);
    }
    this.currentGroup = paramGroup;
  }
  
  /**
   * Besides storing the voucher, this sets payState.voucherType from the voucher's type, updates
   * the reduction text, applies the visibility rules for the voucher and bean rows, and refreshes
   * the amounts. A null voucher shows the "no use" text and sets type 0.
   */
  public final void setmCurrentVoucher(PayItem paramPayItem)
  {
    this.currentVoucher = paramPayItem;
    if (paramPayItem != null)
    {
      // The amount is formatted with two decimals, for example 5.0 becomes "5.00", before it is
      // placed into the localized reduce string.
      this.voucherReduceText.setText(String.format(ResourceLookup.getString(this.appContext, "bdp_paycenter_pay_voucher_reduce"), String.format("%.2f", Double.valueOf(this.currentVoucher.amount))));
      // Voucher type: 0 none, 1 coupon, 2 any other voucher
      if (this.currentVoucher.type == PayItem.PayItemType.CASH_COUPON) {
        this.payState.voucherType = 1;
      } else {
        this.payState.voucherType = 2;
      }
    }
    else
    {
      this.voucherReduceText.setText(ResourceLookup.getString(this.appContext, "bdp_paycente_voucher_no_use"));
      this.payState.voucherType = 0;
    }
    PaymentSession paymentSession = this.session;
    // The voucher row is hidden when the session's hideVoucher is exactly the string "true". Any
    // other value, including null, leaves its visibility unchanged.
    if ((paymentSession != null) && (paymentSession.channelInfo != null) && ("true".equals(this.session.channelInfo.hideVoucher))) {
      this.voucherLayout.setVisibility(View.GONE);
    }
    PaymentSession paymentSession1 = this.session;
    if ((paymentSession1 != null) && (paymentSession1.payResult != null))
    {
      List<PayItem> vouchers = this.session.payResult.vouchers;
      // With no vouchers in the pay result, the voucher row is hidden. The bean row is shown only
      // when MoneyUtils.calcAmountCent of the same result is above zero. Both checks are skipped
      // when payResult is null.
      if ((vouchers == null) || (vouchers.isEmpty())) {
        this.voucherLayout.setVisibility(View.GONE);
      }
      if (MoneyUtils.calcAmountCent(this.session.payResult) <= 0L) {
        this.layout_bdzl.setVisibility(View.GONE);
      } else {
        this.layout_bdzl.setVisibility(View.VISIBLE);
      }
    }
    updatePayInfo();
  }
}
