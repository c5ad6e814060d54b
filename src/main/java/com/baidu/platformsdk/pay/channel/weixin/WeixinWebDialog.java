/*
 * Shows a tiny dialog that hosts a WebView loading an H5 payment page, then asks the user whether
 * the payment finished. show sizes the window to 1x1 and, after one second, posts a ConfirmDialog
 * on the main looper. The dialog's buttons and its cancel action route through onResult to the
 * WxPayCallback. onInflateView builds the WebView with scripting, storage, a JS bridge and a
 * tagged user agent, loads a shared announcement URL and then loads the payment URL.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.platform.floatview.FloatView;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.utils.WebViewHelper;
import com.baidu.platformsdk.widget.BaseDialog;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.WxPayCallback;

import java.util.HashMap;
import java.util.Map;

public final class WeixinWebDialog extends BaseDialog {

    /**
     * Payment page address; when it is empty, onInflateView returns null instead of a WebView.
     */
    String url;
    WxPayCallback callback;

    public WeixinWebDialog(Context context, String url, WxPayCallback cb) {
        super(context);
        this.url = url;
        this.callback = cb;
    }

    /**
     * Forwards the status first, then dismisses only if the dialog is still showing.
     */
    public void onResult(int status, String message) {
        callback.onResult(status, message);
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        WebView webView = null;
        WebView view = new WebView(context);
        if (TextUtils.isEmpty(url)) {
            return webView;
        } else {
            // The cast needs an Activity context; WeixinWalletChannel passes the host activity.
            Activity activity = (Activity) context;
            WebSettings setting = view.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setAppCacheEnabled(true);
            setting.setDomStorageEnabled(true);
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            String userAgent = setting.getUserAgentString();
            StringBuffer buffer = new StringBuffer(userAgent);
            // The page receives the default user agent with this fixed marker appended.
            buffer.append(" BaiduMgame/").append("1.0.2.2");
            setting.setUserAgentString(buffer.toString());
            setting.getUserAgentString();
            view.addJavascriptInterface(new WebViewHelper.JsBridge(view, activity), "BaiduMobileGameJsBridge");
            view.setHorizontalScrollBarEnabled(false);
            view.setVerticalScrollBarEnabled(false);

            // Failures of this first load are only printed, so the payment URL below is still
            // loaded.
            try {
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("Referer", FloatView.sharedInfo.announceUrl);
                // The Gray header is sent only when the switch config's loginEnabled flag is set.
                if (SwitchConfig.SingletonHolder.INSTANCE.loginEnabled) {
                    extra.put("Gray", "1");
                }
                view.loadUrl(FloatView.sharedInfo.announceUrl, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }

            view.setWebChromeClient(new WebViewHelper.DefaultChromeClient());
            view.setWebViewClient(new WebViewHelper.DefaultViewClient(activity));
            Map<String, String> extra = new HashMap<String, String>();
            extra.put("Referer", "http://portal.example ");
            // The payment page loads last, with a fixed Referer header, after both clients are
            // installed.
            view.loadUrl(url, extra);
            return view;
        }
    }

    @Override
    public void show() {
        super.show();
        try {
            // the web page only runs in the background, so the dialog stays 1x1
            this.getWindow().setLayout(1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the main looper so the confirm dialog is built on the UI thread one second
        // after showing.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setContent("请确认支付完成情况");
                dialog.setButtonB("支付完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 0 becomes success and 2 becomes fail through
                        // WeixinWalletChannel.toPayStatus.
                        onResult(0, "支付成功");
                        dialog.dismiss();
                    }
                });
                dialog.setButtonA("支付未完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onResult(2, "支付未完成");
                        dialog.dismiss();
                    }
                }, ConfirmDialog.ButtonType.notSuggestion);

                // Backing out of the prompt counts as not completed, the same as the second
                // button.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onResult(2, "支付未完成");
                    }
                });


                dialog.show();
            }
        }, 1000);

    }

}
