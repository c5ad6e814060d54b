package com.baidu.platform.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkManager;
import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platform.util.ResourceUtil;
import com.baidu.platform.view.BaseView;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.utils.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the announcement page when FloatView.sharedInfo has an announce URL. Its JavaScript bridge
 * hands the access token only to pages on that URL's origin.
 */
public final class AnnounceWebView extends BaseView {
    private Context context;
	private LayoutInflater inflater;
	private ImageView closeButton;
	private View loadingView;
	public WebView webView;
	private Button retryButton;
	String failedUrl = null;
	View errorView = null;
	boolean loadFailed = false;
	/**
	 * Volatile because onPageStarted writes it on the UI thread, while bridge methods read it on
	 * the WebView's JavaScript thread.
	 */
	private volatile String pageUrl = null;
	
	public AnnounceWebView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private boolean isAnnouncePage() {
		String current = pageUrl;
		// An origin check: scheme and host are compared ignoring case, and the ports must be
		// equal, which is -1 on both when neither URL names a port. Path and query are not
		// compared.
		if (current == null || FloatView.sharedInfo == null || TextUtils.isEmpty(FloatView.sharedInfo.announceUrl)) return false;
		Uri page = Uri.parse(current);
		Uri home = Uri.parse(FloatView.sharedInfo.announceUrl);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(home.getScheme())
				&& page.getPort() == home.getPort();
	}
	
	/***
	 * 支持与前端Js进行交互
	 *
	 */
	public class JsBridge {
		/**
		 * Bridge calls arrive off the UI thread, so view changes are posted to this handler, which
		 * is created on the thread that builds the bridge.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
                // Message 2 is sent by onNetError to show the error view.
                case 2:
                    if (AnnounceWebView.this.webView != null) {
                        AnnounceWebView.this.webView.clearCache(true);
                        AnnounceWebView.this.webView.setVisibility(View.GONE);
                    }
                    if (AnnounceWebView.this.errorView != null && AnnounceWebView.this.errorView.getVisibility() != View.VISIBLE) {
                        AnnounceWebView.this.errorView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
		};
		
		@JavascriptInterface
		public boolean isGrayMode() {
			boolean loginEnabled = false;
			if (SwitchConfig.SingletonHolder.INSTANCE.loginEnabled) {
				loginEnabled = true;
			} else {
				loginEnabled = false;
			}
			return loginEnabled;
		}
		
		@JavascriptInterface
		public String getAccessToken() {
			// Pages off the announce origin get an empty string instead of the token.
			if (!isAnnouncePage()) {
				return "";
			}
			return BDGameSDK.getLoginAccessToken();
		}
		
		/**
		 * 获取SDK版本
		 */
		@JavascriptInterface
		public String getSDKVersion() {
			return "1.0.2.2";
		}
		
		@JavascriptInterface
		public void openFullWebView(final String url) {
			FullWebViewActivity.show(context, url);
		}
		
        @JavascriptInterface
        public void onNetError(String url) {
            AnnounceWebView.this.failedUrl = url;
            // Non-HTTP URLs do not switch to the error view.
            if (!AnnounceWebView.this.failedUrl.startsWith("http") && !AnnounceWebView.this.failedUrl.startsWith("https")) {
                return;
            }
            // While loadFailed is set, onProgressChanged does not show the web view again.
            AnnounceWebView.this.loadFailed = true;
            handler.sendEmptyMessage(2);
        }
        
		/**
		 * 供H5页面对事件进行打标。
		 */
		@JavascriptInterface
		public void onTag(String tag) {
			AnalyticsTracker.getInstance(context).onTag(tag);
		}
	}

	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			try {
				// Any failure while closing the container is printed and ignored.
				SdkManager.getInstance().launcher.container.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void setupView(Object mArguments) {
		// With no announce URL nothing is built.
		if (FloatView.sharedInfo == null || TextUtils.isEmpty(FloatView.sharedInfo.announceUrl)) return;
		rootView = (ViewGroup)View.inflate(context, ResourceUtil.getLayoutId(context, "bd_announce_view"), null);
		closeButton = (ImageView) findView(ResourceUtil.getViewId(context, "bd_web_iv_close"));
		closeButton.setOnClickListener(closeListener);
		loadingView = (View)findView(ResourceUtil.getViewId(context, "float_web_view_loading"));
		errorView = (LinearLayout)findView(ResourceUtil.getViewId(this.context, "bd_layout_net_error"));
		retryButton = (Button)findView(ResourceUtil.getViewId(this.context, "bd_btn_retry"));
		// Hides the error view and reloads the last failed URL. Nothing is loaded when no failure
		// was recorded.
		retryButton.setOnClickListener(new View.OnClickListener() { //网络出错界面的重试按钮事件
            public void onClick(View v) {
                AnnounceWebView.this.errorView.setVisibility(View.GONE);
                AnnounceWebView.this.loadFailed = false;
                if (AnnounceWebView.this.failedUrl != null) {
                    AnnounceWebView.this.webView.loadUrl(AnnounceWebView.this.failedUrl);
                }
            }
        });
		webView = (WebView) findView(ResourceUtil.getViewId(context, "float_web_view"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持javascript
		webSettings.setAppCacheEnabled(true);//启用应用缓存
		webSettings.setDomStorageEnabled(true);//开启本地DOM存储
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
		// 获取默认的userAgent字符串
		String userAgent = webSettings.getUserAgentString();
		StringBuffer buffer = new StringBuffer(userAgent);
		// Pages can detect the SDK and its version from this user-agent suffix.
		buffer.append(" BaiduMgame/1.0.2.2");
		webSettings.setUserAgentString(buffer.toString());
		userAgent = webSettings.getUserAgentString();
		JsBridge jsBridge = new JsBridge();
		// Pages call the bridge under this name.
		webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
		// 设置滚动条
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The Referer is the page's own URL. The Gray header is added only while the login
			// switch is on.
			map.put("Referer", FloatView.sharedInfo.announceUrl);
			if (SwitchConfig.SingletonHolder.INSTANCE.loginEnabled) {
				map.put("Gray", "1");
				}
			webView.loadUrl(FloatView.sharedInfo.announceUrl, map);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The loading view is hidden once progress passes 85.
				if (progress > 85 && loadingView != null && loadingView.getVisibility() != View.GONE) //加载网页到85%的时候隐藏加载视图
					loadingView.setVisibility(View.GONE);
				// At 100 the page is shown only if no error was recorded.
				if (progress == 100 && AnnounceWebView.this.webView != null && AnnounceWebView.this.webView.getVisibility() != View.VISIBLE && !AnnounceWebView.this.loadFailed) {
                    AnnounceWebView.this.webView.setVisibility(View.VISIBLE);
                }
			}
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
		});
		webView.setWebViewClient(new WebViewClient() { // web内部页面间转跳不调用系统
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// HTTP links load in this view with the same headers. Returning true keeps the
				// system from opening them.
				if (url.startsWith("http") || url.startsWith("https")) // http
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("Referer", url);
					if (SwitchConfig.SingletonHolder.INSTANCE.loginEnabled) {
						map.put("Gray", "1");
						}
					webview.loadUrl(url, map);
					return true;
				} else {
					try {
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						if (intent.resolveActivity(context.getPackageManager()) == null) {
							// The toast is posted to the web view's thread.
							webview.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
								}
							});
							return true;
						}
						PlatformSdk.getInstance();
						String configUrl = PlatformSdk.getAllowedSchemes();
						if (!TextUtils.isEmpty(configUrl)) {
							String[] urls = configUrl.split("#");
							if (urls != null && urls.length > 0) {
								for (int i = 0; i < urls.length; i++) {
									String type = urls[i];
									if (!TextUtils.isEmpty(type) && url.startsWith(type)) {
										// NEW_TASK is needed because the context may not be an
										// activity.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);// 启动第三方App
										return true;
									}
								}
							}
						}
					} catch (Exception e) {
					}
				}
				// Returning false lets the web view itself load a scheme that is not allowed.
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) // 证书校验失败时取消加载
			{
				if(handler != null)
                {
                    // A certificate error cancels the load and never proceeds.
                    handler.cancel();
                }
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				handler.useHttpAuthUsernamePassword();
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				CookieManager cookieManager = CookieManager.getInstance();
		        String CookieStr = cookieManager.getCookie(url);
				// Each page start updates pageUrl, which the token check compares against the
				// announce URL.
				AnnounceWebView.this.pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				AnnounceWebView.this.failedUrl = failingUrl;
                // Failures of non-HTTP URLs are ignored.
                if (!AnnounceWebView.this.failedUrl.startsWith("http") && !AnnounceWebView.this.failedUrl.startsWith("https")) {
                    return;
                }
				AnnounceWebView.this.loadFailed = true;
				if (AnnounceWebView.this.webView != null) {
                    // The cache is cleared and the page hidden before the error view is shown.
                    AnnounceWebView.this.webView.clearCache(true);
                }
				view.setVisibility(View.GONE);
				if (AnnounceWebView.this.errorView != null && AnnounceWebView.this.errorView.getVisibility() != View.VISIBLE) {
                    AnnounceWebView.this.errorView.setVisibility(View.VISIBLE);
                }
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
}
