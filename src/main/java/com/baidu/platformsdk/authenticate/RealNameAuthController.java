/*
 * Runs the real-name check for the logged-in user and reports the outcome through ResultCallback.
 * start succeeds at once when SwitchConfig's sso and share flags are off and mustAuth is set, and
 * fails with flowType 1 when nobody is logged in. Otherwise it asks the server for the status
 * through UserTasks. A verified user is saved to UserInfoStore and finishes at once; an unverified
 * one is shown AuthH5ViewController, whose callbacks end the flow. mustAuth and sceneType feed the
 * request, so set them before start.
 */
package com.baidu.platformsdk.authenticate;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.auth.RealNameInfo;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.UserInfoStore;
import com.baidu.platformsdk.widget.LoadingDialog;

public final class RealNameAuthController {
    PageHost sdkContext;
    ResultCallback resultListener;
    LoadingDialog loadingDialog;
    String authUrl;
    /**
     * True for the mandatory check; false selects the payment-time path, which looks at the
     * cashier fields.
     */
    public boolean mustAuth = true;
    public int sceneType = 0;

    public interface ResultCallback {
        void onResult(boolean success, int flowType, String reason);
    }

    public RealNameAuthController(PageHost pageHost, ResultCallback listener) {
        this.sdkContext = pageHost;
        this.resultListener = listener;
        this.loadingDialog = new LoadingDialog(pageHost.activity);
    }

    public final void start() {
        SwitchConfig config = SwitchConfig.SingletonHolder.INSTANCE;
        if (!config.ssoEnabled && !config.shareEnabled && mustAuth) {
            new StringBuilder("realNameAuthOpen: ").append(config.ssoEnabled);
            LogUtils.log();
            onFlowResult(true, 0, null);
            return;
        }
        UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
        new StringBuilder("LoginUser: ").append(session);
        LogUtils.log();
        if (session != null) {
            fetchAuthStatus(session);
        } else {
            onFlowResult(false, 1, null);
        }
    }

    private void fetchAuthStatus(final UserSession session) {
        loadingDialog.loadStatusShow(null);
        // Sent as "0" for a mandatory check and "1" otherwise.
        String isNeedCheckConfigStr = mustAuth ? "0" : "1";
        UserTasks.startVerifyTask(sdkContext.activity, session.accessToken, isNeedCheckConfigStr, sceneType, new ICallback() {
            @Override
            public void onCallback(int resultCode, String msg, Object object) {
                // The loading dialog is hidden before any branch runs, so every path dismisses it.
                RealNameInfo info = (RealNameInfo)object;
                loadingDialog.loadStatusHide();
                if (resultCode == 0 && info != null) {
                    // 判断是否实名认证
                    if (!"0".equals(info.isRealNameAuth)) {
                        // 已经完成实名，注册最新的实名的信息
                        UserInfoStore.save(sdkContext.activity, info.baiduOauthId, info.toJson());
                        // Verified users succeed when the check is mandatory or isEnterCashier is
                        // "0"; otherwise the result is flowType 2 with authInfo as the message.
                        if (mustAuth || info.isEnterCashier.equals("0")) {
                            onFlowResult(true, 0, null);
                        } else {
                            onFlowResult(false, 2, info.authInfo);
                        }
                        return ;
                    }

                    // 显示实名认证的页面
                    authUrl = info.realNameAuthUrl;
                    String isAppPay = mustAuth ? "0" : "1";

                    // 没有强制的要求，并且后台不进支付流程
                    if (!mustAuth && info.cashierNeedAuthenticate == 0) {
                        onFlowResult(true, 0, null);
                        return ;
                    }

                    // 启动认证登录
                    AuthH5ViewController controller = new AuthH5ViewController(
                            sdkContext,
                            authUrl,
                            session.accessToken,
                            isAppPay,
                            new AuthH5ViewController.AuthListener() {
                                @Override
                                public void onAuthResult(RealNameInfo result) {
                                    UserInfoStore.save(sdkContext.activity, result.baiduOauthId, result.toJson());
                                    try {
                                        UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
                                        if (session != null) {
                                            // If parsing fails, the catch skips the remaining
                                            // session updates but the flow result below is still
                                            // sent.
                                            session.version = Integer.parseInt(result.isRealNameAuth);
                                            if (!TextUtils.isEmpty(result.antiAddictionTime)) {
                                                session.expiresAt = Long.parseLong(result.antiAddictionTime);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (mustAuth == false && result.isEnterCashier.equals("1")) {
                                        onFlowResult(false, 2, result.authInfo);
                                    } else {
                                        onFlowResult(true, 0, null);
                                    }
                                }

                                @Override
                                public void onClose() {
                                    // A mandatory close fails with flowType 1. Otherwise
                                    // onFlowResult is bypassed and success is reported unless
                                    // cashierNeedAuthenticateForce is 1.
                                    if (mustAuth) {
                                        onFlowResult(false, 1, null);
                                    } else {
                                        boolean mustEnter = info.cashierNeedAuthenticateForce == 1;
                                        if (mustEnter) {
                                            Toast.makeText(sdkContext.activity, "实名认证失败，退出支付操作", Toast.LENGTH_LONG).show();
                                        }
                                        resultListener.onResult(!mustEnter, 1, null);
                                    }

                                }
                            });
                    sdkContext.pushController(controller, null);
                } else {
                    // A server failure passes its own code and message on as the flow type and
                    // reason.
                    onFlowResult(false, resultCode, msg);
                }
            }
        });
    }

    public final void onFlowResult(boolean success, int resultCode, String msg) {
        SwitchConfig config = SwitchConfig.SingletonHolder.INSTANCE;
        boolean isShare = config.shareEnabled;

        // 分享的实名认证失败时，退出登录
        if (success == false && isShare && mustAuth) {
            Toast.makeText(sdkContext.activity, "实名认证失败，退出登录", Toast.LENGTH_LONG).show();
        }

        // The reported success is false only when the flow failed and sharing is enabled. For
        // example, (false, 1) with sharing off is reported as true with code 1. The toast also
        // needs mustAuth.
        resultListener.onResult(success == false && isShare ? false : true, resultCode, msg);
    }
}
