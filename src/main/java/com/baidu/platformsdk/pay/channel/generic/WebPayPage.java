/*
 * Page that loads a payment URL in a WebView and turns special redirect URLs into pay results. The
 * caller sets url and payCallback. onViewCreated configures the WebView and loads url, and
 * currentUrl records each loaded address so the retry button can reload it. Page progress and load
 * errors switch the display between the loading view and the WebView. A navigation whose URL
 * carries the action marker is consumed instead of loaded, and a BDPPayResult action passes its
 * Result and Message to payCallback. Pressing back reports code 1000 with a cancel text.
 */
package com.baidu.platformsdk.pay.channel.generic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.result.PayCallback;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.BrowserUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ResourceLookup;
import com.baidu.platformsdk.utils.UrlUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public final class WebPayPage extends BasePage {
    public PayCallback payCallback;
    public String url;
    private PayCenterLoadingView loadingView;
    private String currentUrl;
    private WebView webView;

    public WebPayPage(PageHost pageHost) {
        super(pageHost);
    }

    /**
     * The URL is resolved through UrlUtils first. Nothing loads if createView has not yet found
     * the WebView.
     */
    private void loadPayUrl(String str) {
        getContext();
        str = UrlUtils.resolve(str);
        getClass().getSimpleName();
        LogUtils.trace();
        if (webView != null) {
            currentUrl = str;
            webView.loadUrl(str);
        }
    }

    @Override
    public final View createView(Activity activity) {
        View inflate = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_webpay", "layout"), null);
        webView = (WebView) inflate.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_web", "id"));
        loadingView = (PayCenterLoadingView) inflate.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_loading_bar", "id"));
        return inflate;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        super.onViewCreated(activity, view);
        // JavaScript is enabled so scripts on the loaded pages can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        // Download links are handed to an outside browser instead of being fetched inside the
        // page.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
                BrowserUtils.openUrl(host.activity, str);
            }
        });
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(new PayWebChromeClient());
        webView.setWebViewClient(new PayWebViewClient());
        webView.requestFocus();
        // Retry reloads the last requested address, not the original url field, and shows the
        // WebView again.
        loadingView.setOnRetryListener(new PayCenterLoadingView.RetryListener() {
            @Override
            public final void onRetry() {
                loadPayUrl(currentUrl);
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        // Loads the url field, so the caller must set it before the view is created.
        loadPayUrl(url);
    }

    /**
     * Returns true in all cases, so this page never blocks going back.
     */
    @Override
    public final boolean canGoBack() {
        if (payCallback != null) {
            payCallback.onResult(1000, ResourceLookup.getString(getContext(), "bdp_passport_pay_cancel"));
        }
        return true;
    }

    final class PayWebChromeClient extends WebChromeClient {
        private PayWebChromeClient() {
        }

        @Override
        public final boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
            return super.onJsAlert(webView, str, str2, jsResult);
        }

        @Override
        public final boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
            return super.onJsConfirm(webView, str, str2, jsResult);
        }

        @Override
        public final boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, str, str2, str3, jsPromptResult);
        }

        @Override
        public final void onProgressChanged(WebView webView, int i) {
            // When the loading view's ignoreProgress flag is set, progress updates leave both
            // views as they are.
            if (loadingView.ignoreProgress) {
                return;
            }
            // Values 1 to 99 show the spinner, 100 swaps to the WebView, and 0 changes nothing.
            if (i <= 0 || i >= 100) {
                if (i == 100) {
                    loadingView.setVisibility(View.GONE);
                    WebPayPage.this.webView.setVisibility(View.VISIBLE);
                }
                return;
            }
            loadingView.showLoading();
        }

        @Override
        public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public final void onReceivedTitle(WebView webView, String str) {
            super.onReceivedTitle(webView, str);
        }

        @Override
        public final void onReceivedTouchIconUrl(WebView webView, String str, boolean z) {
            super.onReceivedTouchIconUrl(webView, str, z);
        }
    }

    final class PayWebViewClient extends WebViewClient {
        private PayWebViewClient() {
        }

        // Reads the action name and its query parameters from the URL and reports a pay result
        private boolean handlePayAction(String str) {
            String[] strArr;

            // For "...?BDP_91_SDK_ACTION=BDPPayResult&Result=0&Message=ok", the 18-character
            // marker is dropped, leaving "BDPPayResult&Result=0&Message=ok". Splitting that on &
            // gives the action name first, then Result=0 and Message=ok as URL-decoded map
            // entries.
            if (str.indexOf("BDP_91_SDK_ACTION=") != -1) {
                String substring = str.substring(str.indexOf("BDP_91_SDK_ACTION="));
                StringBuffer stringBuffer = new StringBuffer(substring);
                stringBuffer.delete(0, 18);
                String[] split = stringBuffer.toString().split("&");
                HashMap hashMap = new HashMap(2);
                if (split.length > 0) {
                    String str2 = split[0];
                    for (int i = 1; i < split.length; i++) {
                        // The limit of 2 keeps any further = sign inside the value. Parts without
                        // an = sign are skipped.
                        String[] split2 = split[i].split("=", 2);
                        if (split2.length == 2) {
                            hashMap.put(URLDecoder.decode(split2[0]), URLDecoder.decode(split2[1]));
                        }
                    }
                    strArr = new String[]{str2};
                } else {
                    strArr = new String[]{""};
                }
                Pair pair = new Pair(strArr[0], hashMap);
                // Other action names are still consumed but produce no callback.
                if (((String) pair.first).equals("BDPPayResult")) {
                    String str3 = (String) ((HashMap) pair.second).get("Result");
                    String str4 = (String) ((HashMap) pair.second).get("Message");
                    try {
                        getClass().getSimpleName();
                        LogUtils.trace();
                        // Parsing happens before the null check, so a missing or non-numeric
                        // Result is dropped silently by the catch and no callback is made.
                        Integer.valueOf(str3).intValue();
                        if (payCallback != null) {
                            payCallback.onResult(Integer.valueOf(str3).intValue(), str4);
                        }
                    } catch (NumberFormatException unused) {
                    }
                }
                // Returning true for any marker URL keeps the WebView from navigating to it.
                return true;
            }
            return false;
        }

        @Override
        public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
        }

        @Override
        public final void onReceivedError(WebView webView, int i, String str, String str2) {
            super.onReceivedError(webView, i, str, str2);
            // On a load error the retry view replaces the WebView, and loading about:blank clears
            // the error page. currentUrl still holds the failed address, so retry loads it again.
            loadingView.showRetry();
            WebPayPage.this.webView.setVisibility(View.GONE);
            WebPayPage.this.webView.clearView();
            WebPayPage.this.webView.loadUrl("about:blank");
        }

        @Override
        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            if (handlePayAction(str)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, str);
        }
    }
}
