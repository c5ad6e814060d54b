package fusion.mj.communal.utils.various;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets a fusion page's WebView up (JavaScript, DOM storage, pages kept in the view) and loads the URL.
 */
public class WebSettingsUtils {

    public static void webSettings(Context context, WebView webView, String url) {
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setDatabaseEnabled(true);
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        set.setDefaultTextEncodingName("utf-8");
        // Lets an https page load some http content, as a browser would.
        set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // A plain WebViewClient keeps link loads inside this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
