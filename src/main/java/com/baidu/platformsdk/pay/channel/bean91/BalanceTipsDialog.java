/*
 * Shows a fixed-width pay-center dialog telling the user the balance cannot cover the payment,
 * with a close button that dismisses it. The tip text can be set before or after the view exists:
 * setBalanceInfo stores it and, once createView has run, writes it to the label, while createView
 * applies any text stored earlier.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.paycenter.PayCenterDialog;

/**
 * @description : 余额不足以支付
 */
public final class BalanceTipsDialog extends PayCenterDialog {

    // 关闭按钮
    private View closeButton;
    // 余额
    private TextView balanceTips;
    // 提示文案
    private String balanceText;
    // 标题
    private String title;

    public BalanceTipsDialog(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View content = inflater.inflate(
                ResourceUtil.getResId(context, "bdp_paycenter_layout_dialog_balance_can_pay", "layout"),
                null);
        closeButton = content.findViewById(ResourceUtil.getResId(context, "bdp_paycenter_btn_dialog_close", "id"));
        balanceTips = ((TextView) content.findViewById(ResourceUtil.getResId(context, "bdp_paycenter_layout_balance_tips", "id")));
        closeButton.setOnClickListener(this);

        // Null means setBalanceInfo has not been called yet, so the label keeps its layout text.
        if (balanceText != null) {
            balanceTips.setText(balanceText);
        }

        return content;
    }

    public void setBalanceInfo(String title, String balanceText) {
        this.title = title;
        this.balanceText = balanceText;

        // Before createView runs the label is null and the text is only stored, to be applied when
        // the view is built.
        if (balanceTips != null) {
            balanceTips.setText(balanceText);
        }
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }
}
