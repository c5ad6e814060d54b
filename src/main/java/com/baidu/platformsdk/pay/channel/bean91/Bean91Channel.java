/*
 * Runs the pay flow for the Bean91 channel: startPay queries the logged-in user's balance and,
 * when it covers the order, pushes a KubiPayFlow page where the user picks an amount; a password
 * check may follow before startPayment sends the pay request. The loadingDialog created in
 * startPay is reused by every later callback for spinners, the password dialog and toasts, so
 * startPayment only works after startPay has run. balanceInfo, findPwdUrl and queryResult are
 * filled in by network callbacks and read by later steps. Each request is sent only for a
 * logged-in non-guest user; otherwise the spinner is hidden and a request-failure toast is shown.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.AnnouncementLoader;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayDisplayInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.request.AccountBalanceRequest;
import com.baidu.platformsdk.pay.request.VerifyPasswordResult;
import com.baidu.platformsdk.pay.request.BasePayRequest;
import com.baidu.platformsdk.pay.request.PasswordPayRequest;
import com.baidu.platformsdk.pay.request.PayPasswordRequest;
import com.baidu.platformsdk.pay.request.PayResponse;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.task.TaskRunner;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ResourceLookup;

/**
 * @description : 91币支付渠道实现
 */
public final class Bean91Channel extends NamedPayChannel {

    // 余额信息
    VerifyPasswordResult balanceInfo;
    // 支付请求返回结果
    PayResponse queryResult;
    // 找回密码URL
    String findPwdUrl;
    // 91币支付流程加载对话框
    KubiPayFlow loadingDialog;

//////////////////////////////// 开始支付 //////////////////////////////////////////////////////////

    public Bean91Channel() {
        super("Bean91");
    }

    @Override
    // 开始引导用户使用91币支付
    public final void startPay() {
        // 开始支付统计
        loadingDialog = new KubiPayFlow(this.payContext);
        // The dialog is created first because its context is needed to send this statistics
        // message.
        MessageUtils.send(this.loadingDialog.getContext(), MessageCodes.code(38));

        // 支付查询余额回调
        ICallback listener = new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                // The cast happens before the result code is checked; a null response is treated
                // the same as a failed query below.
                VerifyPasswordResult response = (VerifyPasswordResult) extraData;
                // The balance-query spinner is hidden on every outcome, success or failure.
                loadingDialog.hideLoading();
                if (resultCode == 0 && response != null) {
                    balanceInfo = response;

                    // 如果余额视图支持支付，可以进行后续支付逻辑
                    boolean canAffordPay = MoneyUtils.isAffordable(balanceInfo.priceInfo, payParams.totalPriceCent)
                            && (MoneyUtils.calcAmountCent(balanceInfo.priceInfo) > 0);
                    // Payment goes ahead only when isAffordable passes for the order total and the
                    // balance computed from priceInfo is above zero; a zero balance goes to the
                    // insufficient-balance tip even if isAffordable alone passes.
                    if (canAffordPay) {

                        // Set before the page is pushed so the KubiPayFlow page can call back once
                        // the user picks an amount.
                        loadingDialog.amountListener = new AmountCallback() {
                            @Override
                            public void onAmountSelected(long payCent) {
                                LogUtils.log();
                                MessageUtils.send(loadingDialog.getContext(), MessageCodes.code(39));

                                // 充值时保持原金额，否则使用所选金额
                                if (payParams.isRecharge) {
                                    // For a recharge the order total stays fixed and the channel
                                    // is charged the full total; otherwise both fields take the
                                    // picked amount, e.g. picking 500 cents sets total and channel
                                    // amounts to 500.
                                    payParams.channelPayCent = payParams.totalPriceCent;
                                } else {
                                    payParams.totalPriceCent = payCent;
                                    payParams.channelPayCent = payCent;
                                }

                                // For any other selected channel id this callback sends nothing
                                // further.
                                if ("Bean91".equals(selectedChannel.id)) {
                                    // 91币支付 余额需要密码，输入密码之后才能进行支付
                                    if (balanceInfo.verified) {
                                        // 取余额支付密码
                                        loadingDialog.pwdListener = new PasswordListener() {
                                            @Override
                                            public void onCancel() {
                                                // Cancel opens the find-password web page with
                                                // findPwdUrl, which is filled asynchronously below
                                                // and can still be empty at this point.
                                                WebActivity.show(loadingDialog.host.activity, ResourceLookup.getString(loadingDialog.getContext(), "bdp_account_login_find_pass"), findPwdUrl);
                                            }

                                            @Override
                                            public void onPasswordEntered(final String pwd) {
                                                // The dialog is closed during the check;
                                                // showPwdDialog brings it back on failure.
                                                if (loadingDialog.pwdDialog != null) {
                                                    loadingDialog.pwdDialog.dismiss();
                                                }

                                                // 密码验证
                                                loadingDialog.showLoadingTip();
                                                Activity context = payContext.activity;
                                                ICallback callback = new ICallback() {
                                                    @Override
                                                    public void onCallback(int resultCode, String resultDesc, Object extraData) {
                                                        loadingDialog.hideLoading();
                                                        // On success the pay request is sent; on any failure
                                                        // the password dialog reopens so the user can retry.
                                                        if (resultCode == 0) {
                                                            startPayment();
                                                        } else {
                                                            loadingDialog.showPwdDialog();
                                                            // A recognised result code is shown as a wrong
                                                            // password; any other code counts as a network
                                                            // error, and the typed password is put back in the
                                                            // input so the user need not retype it.
                                                            if (ResultCodes.isValidCode(resultCode)) {
                                                                PayViewUtils.showToastRes(loadingDialog.getContext(), "bdp_paycenter_tips_pwd_error");
                                                            } else {
                                                                // 恢复已输入的密码
                                                                PayPwdDialog dialog = loadingDialog.pwdDialog;
                                                                if (dialog != null) {
                                                                    if (!TextUtils.isEmpty(dialog.pwdText) && dialog.pwdInput != null) {
                                                                        dialog.pwdInput.setText(dialog.pwdText);
                                                                    }
                                                                }
                                                                PayViewUtils.showToastRes(loadingDialog.getContext(), "bdp_paycenter_tip_payment_network_error");
                                                            }
                                                        }
                                                    }
                                                };

                                                // requested stays false only when there is no
                                                // logged-in non-guest user, which is the case the
                                                // error branch below handles.
                                                boolean requested = false;
                                                UserSession loginSession = LoginManager.InstanceHolder.instance.getLoginUser();
                                                if (loginSession != null && !loginSession.isGuest) {
                                                    String userName2 = LoginManager.InstanceHolder.instance.getAccessToken();
                                                    // The access token, not a user name, identifies the
                                                    // user in the verification request.
                                                    PayPasswordRequest request = PayPasswordRequest.createVerifyPasswordRequest(context, userName2, pwd);

                                                    HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(callback));
                                                    requested = true;
                                                }
                                                if (!requested) {
                                                    loadingDialog.hideLoading();
                                                    loadingDialog.showPwdDialog();
                                                    // 告诉用户请求错误
                                                    PayViewUtils.showToastRes(loadingDialog.getContext(), "bdp_paycenter_tips_request_fali");
                                                }
                                            }
                                        };
                                        // The password dialog is shown before the find-password
                                        // URL arrives, so the URL callback later turns on the
                                        // find-password entry through showFindPwd and findPwdView.
                                        loadingDialog.showPwdDialog();
                                        // 如果没有找回密码URL，才拉取找回密码URL服务获取
                                        if (TextUtils.isEmpty(findPwdUrl)) {
                                            final Context contextFind = loadingDialog.getContext();
                                            ICallback refreshUrlCallback = new ICallback() {
                                                @Override
                                                public void onCallback(int resultCode, String resultDesc, Object extraData) {
                                                    String url = (String) extraData;
                                                    new StringBuilder("getFindPwdUrl 91bean resultCode:").append(resultCode).append(", url :").append(url);
                                                    LogUtils.log();
                                                    // On failure findPwdUrl stays empty and the entry
                                                    // stays hidden, so the next password prompt tries
                                                    // the fetch again.
                                                    if (resultCode == 0) {
                                                        findPwdUrl = url;
                                                        PayPwdDialog dialog = loadingDialog.pwdDialog;
                                                        if (dialog != null) {
                                                            // 显示找回密码入口
                                                            dialog.showFindPwd = true;
                                                            // showFindPwd is recorded on the dialog even when
                                                            // findPwdView is still null; the view is made
                                                            // visible only if it already exists.
                                                            if (dialog.findPwdView != null) {
                                                                dialog.findPwdView.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    }
                                                }
                                            };
                                            AnnouncementLoader loader = new AnnouncementLoader();
                                            Context applicationContext = contextFind.getApplicationContext();
                                            CallbackAdapter adapter = CallbackAdapter.wrap(refreshUrlCallback);
                                            // the basic config's find-password page for 91 pay passwords
                                            String findPwdKey = "GetPassword_Pay91";
                                            if (TextUtils.isEmpty(findPwdKey)) {
                                                throw new IllegalArgumentException(String.format("AccountType %d invalid", Integer.valueOf(2)));
                                            }
                                            // Loads the basic-config value under findPwdKey on a
                                            // TaskRunner and reports it through the adapter to
                                            // refreshUrlCallback as a String.
                                            AnnouncementLoader.BasicConfigVersionTask task = loader.new BasicConfigVersionTask(applicationContext, findPwdKey, adapter);
                                            new TaskRunner(applicationContext, task).start();
                                        }
                                    } else {
                                        // When balanceInfo.verified is false no password is asked
                                        // for and the pay request goes out directly.
                                        startPayment();
                                    }
                                }
                            }
                        };
                        Context context = loadingDialog.getContext();
                        PayDisplayInfo item = PaymentDispatcher.getSession();
                        // Without a PaymentDispatcher session the amount page is not shown and an
                        // unlogin toast appears instead.
                        if (item != null) {
                            // The page gets the display title, the order, the balance and payType
                            // 1 before it is pushed onto the controller stack.
                            loadingDialog.title = item.getDisplayText();
                            // 可以进行支付，进行渠道选择等后续支付逻辑
                            loadingDialog.payInfo = payParams;
                            loadingDialog.account = balanceInfo.priceInfo;
                            loadingDialog.payType = 1;
                            payContext.pushController(loadingDialog, null);
                        } else {
                            Toast.makeText(loadingDialog.getContext(),
                                    ResourceUtil.getResId(context, "bdp_paycenter_tips_unlogin", "string"), 0).show();
                        }
                    } else {
                        // 余额不足以支付，提示用户
                        String title = ResourceLookup.getString(loadingDialog.getContext(), "bdp_paycenter_91_bean");
                        // The insufficient-balance tip is shown only when a pay-flow session
                        // exists; loadingDialog.closeCallback is registered with that session
                        // first.
                        PaymentSession session = (payFlow != null) ? payFlow.context : null;
                        if (session != null) {
                            session.addCallback(loadingDialog.closeCallback);
                            // Both strings are format templates: the title gets the channel name,
                            // and the body gets the channel name and the balance formatted from
                            // cents.
                            loadingDialog.showTip(String.format(ResourceLookup.getString(loadingDialog.getContext(), "bdp_paycenter_tip_bean_pay_title"), title),
                                    String.format(ResourceLookup.getString(loadingDialog.getContext(), "bdp_paycenter_tip_balance_can_not_pay"), title, MoneyUtils.formatAmount(MoneyUtils.calcAmountCent(balanceInfo.priceInfo))));
                        }
                    }
                } else {
                    // A recognised result code shows the server's own description; other codes are
                    // treated as network errors.
                    if (ResultCodes.isValidCode(resultCode)) {
                        PayViewUtils.showToast(loadingDialog.getContext(), resultDesc);
                    } else {
                        PayViewUtils.showToastRes(loadingDialog.getContext(), "bdp_paycenter_tip_payment_network_error");
                    }
                }
            }
        };

        // 查询91币支付是否够的情况
        loadingDialog.showLoading(ResourceLookup.getString(loadingDialog.getContext(), "bdp_paycenter_tips_query_balance"));
        Context context = loadingDialog.getContext();
        // The balance query carries the order total in cents taken from payParams at this moment.
        long totalAmount = payParams.totalPriceCent;

        boolean requested = false;
        UserSession loginSession = LoginManager.InstanceHolder.instance.getLoginUser();
        if (loginSession != null && !loginSession.isGuest) {
            String userName = LoginManager.InstanceHolder.instance.getAccessToken();
            AccountBalanceRequest request = AccountBalanceRequest.createBalanceRequest2(context, userName, totalAmount);
            // BalanceCallback wraps the listener above, which receives a VerifyPasswordResult as extraData.
            HttpRequestExecutor.create().request(request, new PaymentDispatcher.BalanceCallback(listener));
            requested = true;
        }

        // Reached only for a guest or missing login, since the request is sent in every other
        // case.
        if (!requested) {
            loadingDialog.hideLoading();
            // 告诉用户请求错误
            PayViewUtils.showToastRes(loadingDialog.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }

//////////////////////////////// 支付 //////////////////////////////////////////////////////////

    // 91币实际支付请求
    final void startPayment() {
        // Shows the spinner that the response callback hides; loadingDialog must already exist
        // from startPay.
        loadingDialog.showLoadingTip();

        PayViewUtils.logPayInfo(this.getClass(), this.payParams);
        Activity activity = payContext.activity;
        PayChannel<?> channel = this.selectedChannel;
        OrderInfo orderInfo = this.payParams;
        ChannelsHolder paymentOrder = this.payOrderInfo;
        ExtraActions accountInfo = this.payMethod;
        ICallback listener = new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                // extraData may be null even on success, in which case the serial passed on is an
                // empty string.
                PayResponse response = (PayResponse) extraData;
                loadingDialog.hideLoading();
                if (resultCode == 0) {
                    queryResult = response;
                    String desc = queryResult != null ? queryResult.cashOrderSerial : "";
                    startPayTask(PayResult.success, resultDesc, desc);
                } else {
                    // A recognised failure code ends the flow through startPayTask with fail;
                    // other codes only toast a network error and leave the user on the page.
                    if (ResultCodes.isValidCode(resultCode)) {
                        String desc = queryResult != null ? queryResult.cashOrderSerial : "";
                        startPayTask(PayResult.fail, resultDesc, desc);
                    } else {
                        PayViewUtils.showToastRes(loadingDialog.getContext(), "bdp_paycenter_tip_payment_network_error");
                    }
                }
            }
        };
        boolean requested = false;
        UserSession loginSession = LoginManager.InstanceHolder.instance.getLoginUser();
        if (loginSession != null && !loginSession.isGuest) {
            // The channel is charged the whole order total, replacing any channelPayCent set
            // earlier.
            orderInfo.channelPayCent = orderInfo.totalPriceCent;
            BasePayRequest request = PasswordPayRequest.createCoinPay(activity, channel, orderInfo);
            // The pay method and the order's channel info are attached to the request object
            // before it is sent.
            request.actionInfo = accountInfo;
            request.channelsHolder = paymentOrder;

            HttpRequestExecutor.create().request(request, CallbackAdapter.wrap(listener));
            requested = true;
        }

        // Only a guest or missing login reaches here; the spinner shown at the start is hidden
        // again.
        if (!requested) {
            loadingDialog.hideLoading();
            PayViewUtils.showToastRes(loadingDialog.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }

}
