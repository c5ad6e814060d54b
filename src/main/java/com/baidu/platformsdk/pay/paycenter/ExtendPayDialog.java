/*
 * Shows the payment-detail dialog: total amount, item price, a bean-saving or failed-payment bean
 * figure, and an optional exchange tip, with each figure drawn in a highlight colour. Each setter
 * formats a localized template and stores both the raw value and the formatted text. If createView
 * has already run, the setter also styles the matching view at once; otherwise createView replays
 * the stored text. PayCenterController reuses one instance across calls, so values from an earlier
 * call stay unless overwritten. The highlighted range is a fixed offset plus the length of the
 * inserted value, so templates and offsets must agree.
 */
package com.baidu.platformsdk.pay.paycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class ExtendPayDialog extends PayCenterDialog {

	public static final class Builder {
		ExtendPayDialog dialog;

		public Builder(Context context) {
			dialog = new ExtendPayDialog(context);
		}
	}

	/**
	 * 卡类型 1 游戏卡，2 电话卡
	 */
	public static final class CardType {
		public static final int GAME_CARD = 1;
		public static final int PHONE_CARD = 2;
		/**
		 * values() returns a clone, so callers cannot alter this array.
		 */
		private static final int[] VALUES = { GAME_CARD, PHONE_CARD };

		public static int[] values() {
			return VALUES.clone();
		}

		protected CardType() {
		}
	}

	private TextView allAmountView;
	private TextView goodPriceView;
	private TextView baidubeanSaveView;
	private Button confirmButton;
	private Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	private String cardName;
	private String cardAmount;
	private String goodPrice;
	private String baidubeanSave;
	private String failPayBaidubean;
	private String exchangeTips;

	/**
	 * Formatted texts. Null means the setter was never called, and createView then leaves that
	 * view as inflated.
	 */
	private String allAmountText = null;
	private String goodPriceText;
	private String baidubeanSaveText;
	private String failPayText;

	private TextView exchangeTipsView;
	private LinearLayout exchangeTipsLayout;

	public ExtendPayDialog(Context context) {
		super(context);
		cardName = null;
	}

	@Override
	protected final View createView(LayoutInflater inflater) {
		View view = inflater.inflate(ResourceUtil.getId(context, "bdp_paycenter_layout_dialog_extend", "layout"), null);
		allAmountView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_all_amount", "id"));
		goodPriceView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_good_price", "id"));
		baidubeanSaveView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_baidubean_save", "id"));
		confirmButton = (Button) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_ensure", "id"));
		cancelButton = (Button) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_cancel", "id"));

		exchangeTipsLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_layout_dialog_exchange_tips", "id"));
		exchangeTipsView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_exchange_tips", "id"));

		// Hidden by default and shown only when an exchange tip has been stored, so a dialog
		// without a tip has no empty row.
		exchangeTipsLayout.setVisibility(View.GONE);

		if (allAmountText != null) {
			// The highlight starts after a fixed 3-character prefix plus the card name. For
			// example, a 3-character name and the amount "50" colour characters 6 to 8. cardName
			// is non-null here because allAmountText is set only when setCardInfo resolved a name.
			PayViewUtils.setForegroundSpanRange(allAmountView, allAmountText, ResourceLookup.getColor(context, "bdp_color_ff3300"), 3 + cardName.length(), 3 + cardName.length()
					+ cardAmount.length());
		}
		if (goodPriceText != null) {
			PayViewUtils.setForegroundSpanRange(goodPriceView, goodPriceText, ResourceLookup.getColor(context, "bdp_color_ff3300"), 5, 5 + goodPrice.length());
		}
		if (baidubeanSaveText != null) {
			PayViewUtils.setForegroundSpanRange(baidubeanSaveView, baidubeanSaveText, ResourceLookup.getColor(context, "bdp_color_ff3300"), 5, 5 + baidubeanSave.length());
		}

		// Runs after the bean-save text and writes to the same view, so when both were set the
		// failed-payment text is the one shown.
		if (failPayText != null) {
			PayViewUtils.setForegroundSpanRange(baidubeanSaveView, failPayText, ResourceLookup.getColor(context, "bdp_color_ff3300"), 13, 13 + failPayBaidubean.length());
		}

		if (exchangeTips != null) {
			exchangeTipsLayout.setVisibility(View.VISIBLE);
			exchangeTipsView.setText(exchangeTips);
		}

		if (confirmListener != null) {
			confirmButton.setOnClickListener(confirmListener);
		}

		if (cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		}
		return view;
	}

	/**
	 * cardAmount takes the name argument. A cardType other than GAME_CARD or PHONE_CARD leaves
	 * cardName unchanged (null on a new dialog), and in that case no total text is built.
	 */
	public final void setCardInfo(int cardType, String name) {
		cardAmount = name;
		switch (cardType) {
		case CardType.GAME_CARD:
			cardName = ResourceLookup.getString(context, "bdp_paycenter_game_card");
			break;
		case CardType.PHONE_CARD:
			cardName = ResourceLookup.getString(context, "bdp_paycenter_phone_card");
			break;
		}

		if (cardName != null) {
			String format = String.format(ResourceLookup.getString(context, "bdp_paycenter_tip_pay_dialog_all_amount"), cardName, cardAmount);
			allAmountText = format;
			if (allAmountView != null) {
				PayViewUtils.setForegroundSpanRange(allAmountView, format, ResourceLookup.getColor(context, "bdp_color_ff3300"), 3 + cardName.length(), 3 + cardName.length()
						+ cardAmount.length());
			}

		}
	}

	public final void setConfirmListener(View.OnClickListener listener) {
		this.confirmListener = listener;
		if (confirmButton != null) {
			confirmButton.setOnClickListener(listener);
		}
	}

	public final void setGoodPrice(String price) {
		this.goodPrice = price;
		String desc = String.format(ResourceLookup.getString(context, "bdp_paycenter_tip_pay_dialog_good_price"), price);
		goodPriceText = desc;
		if (goodPriceView != null) {
			// The price highlight spans from offset 5 for the price's length; a price of "6.00"
			// colours characters 5 to 9.
			PayViewUtils.setForegroundSpanRange(goodPriceView, desc, ResourceLookup.getColor(context, "bdp_color_ff3300"), 5, 5 + goodPrice.length());
		}
	}

	@Override
	protected final boolean isFixedWidth() {
		// False lets updateLayoutSize size the window from the screen size and orientation.
		return false;
	}

	public final void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
		if (cancelButton != null) {
			cancelButton.setOnClickListener(listener);
		}
	}

	public final void setBaidubeanSave(String beanSum) {
		String format = String.format(ResourceLookup.getString(context, "bdp_paycenter_tip_pay_dialog_baiduben_save"), beanSum);
		baidubeanSaveText = format;
		this.baidubeanSave = beanSum;
		if (baidubeanSaveView != null) {
			PayViewUtils.setForegroundSpanRange(baidubeanSaveView, format, ResourceLookup.getColor(context, "bdp_color_ff3300"), 5, 5 + baidubeanSave.length());
		}
	}

	/**
	 * Shares baidubeanSaveView with setBaidubeanSave, so whichever setter runs last decides that
	 * view's text while it is shown. The highlight here starts at offset 13.
	 */
	public final void setFailPayBaidubean(String beanSum) {
		String format = String.format(ResourceLookup.getString(context, "bdp_paycenter_tip_pay_dialog_failpay_baidubean"), beanSum);
		failPayText = format;
		this.failPayBaidubean = beanSum;
		if (baidubeanSaveView != null) {
			PayViewUtils.setForegroundSpanRange(baidubeanSaveView, format, ResourceLookup.getColor(context, "bdp_color_ff3300"), 13, 13 + failPayBaidubean.length());
		}
	}

	/**
	 * Once the view exists, the tip row is made visible even for a null tip. Before that, only the
	 * field is set, and createView shows the row only for a non-null tip.
	 */
	public final void setExchangeTips(String backTip) {
		this.exchangeTips = backTip;
		if (exchangeTipsLayout != null) {
			exchangeTipsLayout.setVisibility(View.VISIBLE);
			exchangeTipsView.setText(exchangeTips);
		}
	}
}
