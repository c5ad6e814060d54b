package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view pieces for the platform's pay pages.
 */
public final class WebViewHelper {

    /** Added to the page as "BaiduMobileGameJsBridge". */
    public static class JsBridge {
        private final WebView webView;
        private final Activity activity;

        public JsBridge(WebView webView, Activity activity) {
            this.webView = webView;
            this.activity = activity;
        }

        @JavascriptInterface
        public void showToast(final String message) {
            // Bridge methods run on a background thread of the web view, so the toast is posted to
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity, message);
                }
            });
        }
    }

    public static class DefaultChromeClient extends WebChromeClient {
    }

    /** Web addresses load in the view; any other scheme (e.g. an app's pay link) goes to the app. */
    public static class DefaultViewClient extends WebViewClient {
        private final Activity activity;

        public DefaultViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load http, https and null addresses itself.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                // When no app handles the scheme, the error is printed and the page still stays
                // where it is.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Other schemes are always consumed, so the view never tries to load them.
            return true;
        }
    }
}
