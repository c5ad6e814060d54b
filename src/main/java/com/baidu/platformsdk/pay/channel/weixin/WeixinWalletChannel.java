/*
 * Pays through the Weixin app, either through a plugin activity or, for H5 orders, through a
 * hidden web page. startPay picks the amount, or syncs it for a recharge, and then calls
 * startPay2. startPay2 checks the installed app version, requests the order with the plugin's
 * version numbers and branches on the reply code. A reply asking for the plugin leads to a confirm
 * dialog and installWeixinPlugin, which installs a bundled apk or downloads one. Results from the
 * plugin or the web dialog go through toPayStatus before startPayTask ends the flow.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.generic.AmountListener;
import com.baidu.platformsdk.pay.channel.generic.AmountPayChannel;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.message.StatsEvent;
import com.baidu.platformsdk.task.PaymentDispatcher;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.utils.ResourceLookup;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.PayActivity;
import com.baidu.platformsdk.wxpay.PluginInfo;
import com.baidu.platformsdk.wxpay.WxPayCallback;
import com.baidu.platformsdk.wxpay.plugin.ApkInstaller;
import com.baidu.platformsdk.wxpay.plugin.PluginChecker;
import com.baidu.platformsdk.wxpay.plugin.PluginDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信钱包支付
 */
public class WeixinWalletChannel extends NamedPayChannel {

	/**
	 * Overwritten by every order reply, including failures, so later fallbacks use the latest
	 * serial.
	 */
	WeixinOrderInfo orderInfo;

	AmountPayChannel session;

	public WeixinWalletChannel() {
		super("WeixinWallet");
	}

	@Override
	public void startPay() {
		AnalyticsTracker.getInstance(payContext.activity).track("pay_wechat");
		session = new AmountPayChannel(payContext);
		LogUtils.debug();
		// Non-recharge payments show the amount picker and continue from its listener; only this
		// path puts the picker on the controller stack to pop back to.
		if (!payParams.isRecharge) {
			LogUtils.debug();
			session.listener = new AmountListener() {
				@Override
				public void onAmountSelected(long channelPayCent) {
					MessageUtils.report(
							session.getContext(),
							MessageCodes.of(56));
					// Both totals take the picked amount; for example, 2000 cents sets the total
					// and the channel amount to 2000.
					payParams.totalPriceCent = channelPayCent;
					payParams.channelPayCent = channelPayCent;
					LogUtils.debug();
					startPay2();
				}
			};
			session.setAmountConfig(
					selectedChannel.amounts,
					selectedChannel.minAmount,
					selectedChannel.maxAmount);
			session.rateInfo = payParams;
			session.currency = channelConfig.currency;
			payContext.pushController(session, null);

		} else {
			syncAmount();
			startPay2();
		}

	}

	void startPay2() {
		Context context = session.getContext();
		// A weixinVersion of 0 ends the payment here with a toast, before any loading tip is
		// shown, so nothing needs hiding.
		if (PluginChecker.getPluginInfo(context).weixinVersion == 0) {
			String errMsg = context.getString(ResourceUtil.getId(context, "bdp_plugin_wx_not_support", "string"));
			Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
			return;
		}

		session.showLoadingTip();
		PayViewUtils.logPayInfo(getClass(), payParams);
		final PluginInfo pluginInfo = PluginChecker.getPluginInfo(session.getContext());

		// The version numbers become strings by concatenation and are sent as extra request
		// parameters.
		boolean sST = PaymentDispatcher.startPaymentWithParams(this.session.getContext(),
				selectedChannel, payAmountInfo, payOrderInfo, payMethod, payParams,
				"" + pluginInfo.sdkVersion,
				"" + pluginInfo.pluginVersion,
				"" + pluginInfo.weixinVersion,
				new ICallback() {
					@Override
					public void onCallback(int code, String message, Object data) {
						WeixinOrderInfo response = (WeixinOrderInfo) data;
						LogUtils.debug();
						session.hideLoading();
						orderInfo = response;
						if (code == 0) {
							// Boolean.TRUE.equals treats a null isH5 as false, so such orders take
							// the plugin activity path.
							if (Boolean.TRUE.equals(orderInfo.isH5)) {
								LogUtils.debug();
								if (null != orderInfo && !TextUtils.isEmpty(orderInfo.parameter)) {
									JSONObject json = null;
									String url = orderInfo.parameter;

									try {
										// For H5 orders the parameter is a JSON object whose url
										// value is opened in WeixinWebDialog; a parse failure is
										// only printed.
										json = new JSONObject(url);
										url = json.getString("url");
										final WeixinWebDialog dialog = new WeixinWebDialog(
												session.host.activity,
												url,
												new WxPayCallback() {
													@Override
													public void onResult(int code, String message) {
														startPayTask(
																toPayStatus(code),
																message,
																orderInfo == null ? "" : orderInfo.orderSerial);
													}
												});
										dialog.show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									startPayTask(
											PayResult.fail,
											null,
											orderInfo == null ? "" : orderInfo.orderSerial);

								}

							} else {
								LogUtils.debug();
								if (null != orderInfo && !TextUtils.isEmpty(orderInfo.parameter)) {
									PayActivity.pay(
											session.host.activity,
											orderInfo.parameter,
											new WxPayCallback() {
												@Override
												public void onResult(int code, String message) {
													startPayTask(
															toPayStatus(code),
															message,
															orderInfo == null ? "" : orderInfo.orderSerial);
												}
											});
								} else {
									startPayTask(
											PayResult.fail,
											null,
											orderInfo == null ? "" : orderInfo.orderSerial);
								}

							}
						} else if (code == 386101) {
							// This reply code asks for the plugin. The dialog says update when a
							// plugin version is present and install otherwise; for example,
							// pluginVersion 3 shows the update wording.
							Context context = session.getContext();
							String msg = pluginInfo.pluginVersion > 0 ?
									ResourceLookup.getString(context, "bdp_paycenter_weixin_app_need_update") :
									ResourceLookup.getString(context, "bdp_paycenter_weixin_app_not_installed");
							String sureText = pluginInfo.pluginVersion > 0 ?
									ResourceLookup.getString(context, "bdp_paycenter_weixin_app_update") :
									ResourceLookup.getString(context, "bdp_paycenter_weixin_app_install");
							final ConfirmDialog dialog = new ConfirmDialog(session.host.activity);
							AnalyticsTracker.getInstance(payContext.activity).track("pay_wechat_install");
							dialog.setButtonA(
									ResourceLookup.getString(context, "bdp_paycenter_weixin_pay_by_others"),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											// Recharges never pushed the amount picker, so only
											// non-recharge flows pop back to it.
											if (!payParams.isRecharge) {
												session.host.popAndShow();
											}
											AnalyticsTracker.getInstance(payContext.activity).track("pay_wechat_install_cancel");
										}
									},
									ConfirmDialog.ButtonType.notSuggestion)
									.setButtonB(sureText, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// A missing install or write permission returns early
											// and leaves the dialog open for another try.
											if (!PermissionUtils.checkApkInstallPermission(payContext.activity)) {
												return;
											}
											if (!PermissionUtils.checkWritePermission(payContext.activity)) {
												return;
											}
											dialog.dismiss();
											installWeixinPlugin();
											AnalyticsTracker.getInstance(payContext.activity).track("pay_wechat_install_begin");
										}
									}).setContent(msg);
							dialog.show();
							MessageUtils.report(
									session.getContext(),
									StatsEvent.of(214).setResult(
											false));

						} else if (code == 386102) {
							// This code shows the server message and returns to amount selection
							// without starting a pay task.
							ToastUtil.show(session.getContext(), message);
							if (!payParams.isRecharge) {
								session.host.popAndShow();
							}
							MessageUtils.report(session.getContext(), StatsEvent.of(214).setResult(false));
						} else if (ResultCodes.isValidCode(code)) {
							startPayTask(
									PayResult.fail,
									message,
									orderInfo == null ? "" : orderInfo.orderSerial);
						} else {
							// Unrecognized codes count as network errors; the user stays on the
							// current page and a failure stats event is reported.
							PayViewUtils.showToastRes(session.getContext(),
									"bdp_paycenter_tip_payment_network_error");
							MessageUtils.report(session.getContext(), StatsEvent.of(214).setResult(false));
						}
					}
				});
		// A false return means the request was not sent, so the loading tip is cleared here.
		if (!sST) {
			session.hideLoading();
			PayViewUtils.showToastRes(session.getContext(),
					"bdp_paycenter_tips_request_fali");
		} else {
			MessageUtils.report(session.getContext(),
					StatsEvent.of(213)
							.setResult(true));
		}

	}

	/**
	 * Relies on orderInfo from the plugin-required reply; without an upgrade URL the payment ends
	 * as failed.
	 */
	void installWeixinPlugin() {
		LogUtils.debug();
		if (null == orderInfo || TextUtils.isEmpty(orderInfo.upgradeUrl)) {
			startPayTask(
					PayResult.fail,
					null,
					orderInfo == null ? "" : orderInfo.orderSerial);
			return;
		}
		session.showLoadingTip();
		Context context = session.getContext();
		int upgradeVersion = orderInfo.upgradeVersion;
		String upgradeUrl = orderInfo.upgradeUrl;
		// Only hides the loading tip; the install outcome does not change the payment result.
		WxPayCallback installCallback = new WxPayCallback() {
			@Override
			public void onResult(int code, String message) {
				session.hideLoading();
			}
		};
		// low upgrade versions try the bundled plugin apk before downloading
		if (upgradeVersion <= 2) {
			String apkPath = PluginDownloader.getApkPath();
			// If copying the bundled asset fails, control falls through to the download below.
			if (ApkInstaller.copyAssetApk(context, "bdpwxpayplugin.apk", apkPath)) {
				ApkInstaller.install(context, apkPath);
				installCallback.onResult(0, "installing local apk.");
				return;
			}
		}
		PluginDownloader downloader = new PluginDownloader(context);
		String apkPath = PluginDownloader.getApkPath();
		PluginDownloader.DownloadTask task = downloader.new DownloadTask(downloader.appContext, upgradeUrl, apkPath, installCallback);
		// On API 11 and later the task runs on the shared thread pool, so it does not queue behind
		// other AsyncTasks; older versions only offer execute.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			task.execute(new Void[0]);
		}
		// Recorded as soon as the download is started, not when installation finishes.
		AnalyticsTracker.getInstance(context).track("pay_wechat_install_success");
	}

	/**
	 * Maps plugin and web-dialog codes: 0 is success, 2 is fail, 3 is cancel and any other value
	 * is submit; for example, 1 becomes submit.
	 */
	protected static PayResult toPayStatus(int status) {
		return status == 0 ? PayResult.success : (status == 2 ? PayResult.fail : (
				status == 3 ? PayResult.cancel :
						PayResult.submit));
	}

}
