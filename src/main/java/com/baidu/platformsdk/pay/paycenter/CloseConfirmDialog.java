/*
 * Builds the two-button dialog that asks whether to abandon the payment. The Builder creates the
 * dialog and attaches its listeners before any view exists. Listeners and texts are kept in fields
 * and applied in createView once the layout is inflated. The setters also apply a listener at once
 * if the buttons already exist, so either call order ends with the listener on its button.
 */
package com.baidu.platformsdk.pay.paycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

public final class CloseConfirmDialog extends PayCenterDialog {
	private TextView tipView;
	private TextView giveUpTipView;
	private View confirmButton;
	private View cancelButton;
	private String tipText;
	private String giveUpText;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public CloseConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * Chained builder; callers take the finished dialog from the package-visible dialog field, as
	 * PayCenterController does.
	 */
	public static final class Builder {
		CloseConfirmDialog dialog;

		public Builder(Context context) {
			dialog = new CloseConfirmDialog(context);
		}

		public final Builder withConfirmListener(View.OnClickListener listener) {
			dialog.setConfirmListener(listener);
			return this;
		}

		public final Builder withCancelListener(View.OnClickListener listener) {
			dialog.setCancelListener(listener);
			return this;
		}
	}

	@Override
	protected final View createView(LayoutInflater inflater) {
		// Inflated with no parent; PayCenterDialog.onCreate hands the result to setContentView.
		View view = inflater.inflate(ResourceUtil.getId(context, "bdp_paycenter_layout_dialog_close", "layout"), null);
		tipView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_tip_tip", "id"));
		giveUpTipView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_is_give_up_pay", "id"));
		confirmButton = view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_ensure", "id"));
		cancelButton = view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_cancel", "id"));

		if (tipText != null) {
			tipView.setText(tipText);
		}

		if (giveUpText != null) {
			giveUpTipView.setText(giveUpText);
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
	 * May run before or after createView. Before it, only the field is kept and createView applies
	 * it later; after it, the button gets the listener directly.
	 */
	public final void setConfirmListener(View.OnClickListener listener) {
		this.confirmListener = listener;
		if (confirmButton != null) {
			confirmButton.setOnClickListener(listener);
		}
	}

	@Override
	protected final boolean isFixedWidth() {
		// True makes PayCenterDialog.updateLayoutSize give the window a 278dp width whatever the
		// orientation.
		return true;
	}

	public final void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
		if (cancelButton != null) {
			cancelButton.setOnClickListener(listener);
		}
	}
}
