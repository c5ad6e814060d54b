/*
 * Controller of the coin pay screen. BalanceQueryCallback fills payInfo, account, title and
 * payType, then pushes this controller. It builds a BeanPayPage for each orientation. When it
 * becomes visible with a refresh, it checks that payType is 1 or 2 and that payInfo is set;
 * otherwise it shows an error toast and pops itself. It also owns the lazily created tip and
 * password dialogs, and it forwards amounts typed on the page to amountListener.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.content.Context;
import android.os.Bundle;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.controller.PageView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.PriceInfo;
import com.baidu.platformsdk.pay.paycenter.PayCenterController;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class KubiPayFlow extends PayCenterController {
    OrderInfo payInfo;
    PriceInfo account;
    /**
     * 0 means unset. It yields an empty pay name and fails the visibility check.
     */
    int payType = 0;
    String title;
    /**
     * Registered with the payment session by BalanceQueryCallback, where it re-sizes a showing tip
     * dialog.
     */
    PaymentSession.CloseListener closeCallback = new DialogDismisser();
    /**
     * Null until BalanceQueryCallback finds enough balance. Until then notifyAmount does nothing.
     */
    AmountCallback amountListener;
    /**
     * Copied into pwdDialog only when that dialog is first created.
     */
    PasswordListener pwdListener;
    PayPwdDialog pwdDialog;
    private BalanceTipsDialog tipDialog;


    public KubiPayFlow(PageHost host) {
        super(host);
    }

    @Override
    public final void onOrientationChanged() {
        super.onOrientationChanged();
        // A showing password dialog is re-sized so that it fits the new orientation.
        if (pwdDialog != null && pwdDialog.isShowing()) {
            pwdDialog.updateLayoutSize();
        }
    }

    @Override
    public final PageView createChildController(PageHost host) {
        BeanPayPage view = new BeanPayPage(host, this);
        view.landscapeLayout = true;
        // Both the landscape and portrait builders pick their layouts from payInfo.isRecharge, so
        // payInfo must be set before a page is created.
        view.extraLayoutId = ResourceUtil.getId(context, payInfo.isRecharge
                ? "bdp_paycenter_layout_accountinfo_kucoin_fix_landscape"
                : "bdp_paycenter_layout_accountinfo_nofix_landscape", "layout");
        view.contentLayoutId = ResourceUtil.getId(context, payInfo.isRecharge
                ? "bdp_paycenter_paycontent_kucoin_fix_lands" : "bdp_paycenter_paycontent_kucoin_nofix", "layout");
        return view;
    }

    @Override
    public final PageView createPortraitController(PageHost host) {
        BeanPayPage view = new BeanPayPage(host, this);
        view.landscapeLayout = false;
        view.extraLayoutId = ResourceUtil.getId(context, payInfo.isRecharge ? "bdp_paycenter_layout_accountinfo_fix"
                : "bdp_paycenter_layout_accountinfo_nofix", "layout");
        view.contentLayoutId = ResourceUtil.getId(context, payInfo.isRecharge ? "bdp_paycenter_paycontent_kucoin_fix"
                : "bdp_paycenter_paycontent_kucoin_nofix", "layout");
        return view;
    }

    @Override
    public final void refreshPage() {
        finishLoad();
    }

    final class DialogDismisser implements PaymentSession.CloseListener {
        @Override
        public final void onCancel() {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.updateLayoutSize();
            }
        }

        private DialogDismisser() {
        }
    }

    public final String getPayName() {
        String temp = "";
        Context temp2;
        // Case 1 gives the bean name and case 2 the coin name, both looked up as strings. Any
        // other value returns "".
        switch (payType) {
            case 1:
                temp2 = getContext();
                temp = "bdp_paycenter_91_bean";
                break;

            case 2:
                temp2 = getContext();
                temp = "bdp_paycenter_ku_coin";
                break;

            default:
                return temp;
        }

        return ResourceLookup.getString(temp2, temp);
    }

    public final void notifyAmount(float amount) {
        AmountCallback temp = amountListener;
        if (temp != null) {
            // The float is converted to cents here, e.g. 3.5 becomes 350.
            temp.onAmountSelected(MoneyUtils.toCents(amount));
        }
    }

    public final void showTip(String hint,String tip){
        // The tip dialog is created once and reused, with its text replaced on each call.
        if (tipDialog == null) {
            tipDialog = new BalanceTipsDialog(host.activity);
        }
        tipDialog.setBalanceInfo(hint,tip);
        tipDialog.show();
    }

    public final void showPwdDialog() {
        // The listener and amount text are set only on first creation, so a later change to
        // pwdListener does not reach an existing dialog.
        if (pwdDialog == null) {
            pwdDialog = new PayPwdDialog(host.activity);
            pwdDialog.listener = pwdListener;
            pwdDialog.setAmountText(ResourceLookup.getString(getContext(), "bdp_paycenter_91_bean"));
        }
        pwdDialog.show();
    }

    @Override
    public final void onVisibilityChanged(boolean postRefresh, Bundle bundle) {
        super.onVisibilityChanged(postRefresh, bundle);
        if (postRefresh) {
            // Visibility with a refresh needs a known payType and an order, or the user gets a
            // channel-error toast and the page is popped.
            boolean valid = payType == 1 || payType == 2;
            valid = valid && (payInfo != null);
            if (valid) {
                finishLoad();
            } else {
                PayViewUtils.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
                host.popAndShow();
            }
        }
    }
}
