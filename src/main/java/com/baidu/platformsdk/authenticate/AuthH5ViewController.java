/*
 * Shows the real-name authentication web page inside a page host and passes the page's result to
 * an AuthListener. createView inflates a layout for the current orientation and sizes it to the
 * screen. It then sets up the WebView with JavaScript and a JsBridge object, and adds handlers for
 * loading, for errors with retry, and for layout changes when the keyboard opens or closes.
 * onViewCreated then loads the stored URL. Success comes from the page through JsBridge, and the
 * close button and canGoBack report onClose unless the static hideCloseButton flag is set.
 */
package com.baidu.platformsdk.authenticate;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import android.widget.TextView;

import com.baidu.platformsdk.account.auth.RealNameInfo;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.utils.UserInfoStore;

import org.json.JSONObject;

public final class AuthH5ViewController extends BasePage implements View.OnClickListener {
	private WebView webView;
	private LinearLayout errorLayout;
	private LinearLayout titleLayout;
	private TextView loadingText;
	private ImageView closeButton;
	private AuthListener callback;
	private String sessionId;
	private String authFlag;
	private String authUrl;
	/**
	 * Last visible window-frame height seen by the layout listener; 0 means no baseline has been
	 * recorded yet.
	 */
	private int lastVisibleHeight;
	/**
	 * Static, so setting it affects every instance created afterwards, both for close-button
	 * visibility and for canGoBack.
	 */
	public static boolean hideCloseButton = false;
	
	public AuthH5ViewController(PageHost host, String url, String sessionId, String flag, AuthListener listener) {
		super(host);
		this.sessionId = sessionId;
		this.authFlag = flag;
		this.authUrl = url;
		this.callback = listener;
	}
	public interface AuthListener {
		/**
		 * 完成实名认证的回调
		 */
		void onAuthResult(RealNameInfo info);
		/**
		 * 关闭认证回调
		 */
		void onClose();
	}
	/**
	 * Methods the page's JavaScript can call once the bridge is registered in createView; Android
	 * delivers these calls on a WebView thread rather than the UI thread.
	 */
	public final class JsBridge {
		/**
		 * 完成实名认证的回调
		 */
		@JavascriptInterface
		public void onRealNameAuthResult(String content) {
			try {
				JSONObject o = new JSONObject(content);
				// getString throws when ResultCode is missing, and the catch below swallows it;
				// any code other than "0" is ignored without a callback.
				String code = o.getString("ResultCode");
				if (code.equals("0")) {
					AnalyticsTracker.getInstance(host.activity).track("authenticate_sucess");

					RealNameInfo result = RealNameInfo.fromJson(content);
					// The version parsed from the page is replaced with the one loaded from
					// UserInfoStore.
					result.realNameAuthVer = UserInfoStore.loadVersion(host.activity);
					callback.onAuthResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 显示提示信息
		 */
		@JavascriptInterface
		public void showToast(String msg) {
			if (!TextUtils.isEmpty(msg)) ToastUtil.show(getContext(), msg);
			return;
		}
		/**
		 * 检测是否灰度模式
		 */
		@JavascriptInterface
		public boolean isGrayMode() {
			 // Reports the loginEnabled switch from SwitchConfig to the page.
			 return SwitchConfig.SingletonHolder.INSTANCE.loginEnabled;
	    }
	}
	@Override
	public final View createView(Activity activity) {
		int orientation = host.activity.getResources().getConfiguration().orientation;
		String layoutName = "";
		int layoutId = 0;
		// Only landscape and portrait choose a layout; any other orientation leaves layoutId at 0.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutName = "bdp_view_controller_account_authenticate_h5_landscap";
			layoutId = ResourceUtil.getResourceId(activity, layoutName, "layout");
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutName = "bdp_view_controller_account_authenticate_h5";
			layoutId = ResourceUtil.getResourceId(activity, layoutName, "layout");
		}

		// Inflating with no parent usually leaves the root without layout params, so the branch
		// below creates WindowManager params sized to the screen.
		View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		int width = DisplayUtils.getScreenWidth(getContext());
		int height = DisplayUtils.getScreenHeight(getContext());
		if (layoutParams == null) {
		    layoutParams = new WindowManager.LayoutParams(width, height);
	    } else {
	        layoutParams.width = width;
	        layoutParams.height = height;
	    }
	    contentView.setLayoutParams(layoutParams);
	    
		closeButton = (ImageView)contentView.findViewById(ResourceUtil.getResourceId(activity, "imgClose", "id"));
		// 定义Webview
		webView = (WebView)contentView.findViewById(ResourceUtil.getResourceId(activity, "webView", "id"));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// 错误页面
		errorLayout = (LinearLayout)contentView.findViewById(ResourceUtil.getResourceId(activity, "bdp_layout_net_error", "id"));
		titleLayout = (LinearLayout)contentView.findViewById(ResourceUtil.getResourceId(activity, "auth_h5_title", "id"));
		loadingText = (TextView)contentView.findViewById(ResourceUtil.getResourceId(activity, "bdp_web_view_loading", "id"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		JsBridge gameJsBridge = new JsBridge();
		// The page reaches the bridge under this JavaScript global name.
		webView.addJavascriptInterface(gameJsBridge, "BaiduMobileGameJsBridge");
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, so the loading text disappears once more than 85
				// percent has loaded.
				if (newProgress > 85) {
					if (loadingText != null) {
						if (loadingText.getVisibility() != View.GONE) {
							loadingText.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Only http(s) URLs show the loading text; other schemes also skip the super call.
				if (url.startsWith("http") || url.startsWith("https")) {
					super.onPageStarted(view, url, favicon);
					loadingText.setVisibility(View.VISIBLE);
				}
			}
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Swaps the WebView for the error layout, and a new retry listener is set on each
				// error, so retry reloads the most recent failing URL.
				errorLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
				Button retryButton = (Button)errorLayout.findViewById(ResourceUtil.getResourceId(activity, "bdp_btn_retry", "id"));
				retryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						errorLayout.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.loadUrl(failingUrl);
					}
				});
			}
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				handler.useHttpAuthUsernamePassword();
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				super.onReceivedSslError(view, handler, error);
			}
			// http(s) links are loaded in this same WebView and reported as handled; returning
			// false for other schemes leaves them to the WebView's default handling.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http") || url.startsWith("https")) {
					// web links load inside the auth page
					view.loadUrl(url);
					return true;
				} 
				return false;
			}
		});
		
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Sets the error layout, the WebView and the loading text to the dialog height
				// minus the title. For example, a 1920 px portrait screen at density 3 gives
				// 1920-48-801=1071, and with a 150 px title each view gets 921 px.
				int titleHeight = titleLayout.getMeasuredHeight();
				int dialogHeight = DisplayUtils.getScreenHeight(activity) - 48;
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					dialogHeight -= DisplayUtils.dpToPx(activity, 267);
				}
				ViewGroup.LayoutParams errorLayoutParams = errorLayout.getLayoutParams();
				errorLayoutParams.height = dialogHeight - titleHeight;
				errorLayout.setLayoutParams(errorLayoutParams);
				
				ViewGroup.LayoutParams webViewParams = webView.getLayoutParams();
				webViewParams.height = dialogHeight - titleHeight;
				webView.setLayoutParams(webViewParams);
				
				ViewGroup.LayoutParams loadingParams = loadingText.getLayoutParams();
				loadingParams.height = dialogHeight - titleHeight;
				loadingText.setLayoutParams(loadingParams);
				
				 //获取当前界面可视部分
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = r.height();
                
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = 0;
                // The first call only records a baseline. Later calls move the content up by 48dp
                // when the visible frame shrinks by more than 200 px, and reset it when the frame
                // grows by more than 200 px. Example: 1800 to 1000 gives 800, so the content
                // shifts up; 1000 to 1800 gives -800, so the margin resets. Changes of 200 px or
                // less keep the old baseline.
                if (lastVisibleHeight == 0) {
                	lastVisibleHeight = screenHeight;
                	return ;
                }
                if (lastVisibleHeight == screenHeight) return ;

                heightDifference = lastVisibleHeight - screenHeight;
                if (heightDifference > 200) {
                	// 打开
                	LinearLayout content = (LinearLayout)contentView.findViewById(ResourceUtil.getResourceId(host.activity, "ll_content", "id"));
                	LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)content.getLayoutParams();
                	contentParams.topMargin = -DisplayUtils.dpToPx(getContext(), 48);
                	content.setLayoutParams(contentParams);
                	lastVisibleHeight = screenHeight;
                } else if (heightDifference + 200 < 0) {
                	// 关掉
                	LinearLayout content = (LinearLayout)contentView.findViewById(ResourceUtil.getResourceId(host.activity, "ll_content", "id"));
                	LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)content.getLayoutParams();
                	contentParams.topMargin = 0;
                	content.setLayoutParams(contentParams);
                	lastVisibleHeight = screenHeight;
                }
			}
		});
		return contentView;
	}
	@Override
	public final void onViewCreated(Activity activity, View parentView) {
		AnalyticsTracker.getInstance(host.activity).track("authenticate_view_show");
		closeButton.setOnClickListener(this);
		if (hideCloseButton) this.closeButton.setVisibility(View.INVISIBLE);
		else this.closeButton.setVisibility(View.VISIBLE);
		// Loads the URL given to the constructor.
		StringBuffer buffer = new StringBuffer(authUrl);
        webView.loadUrl(buffer.toString());
	}
	@Override
	public final boolean canGoBack() {
		// When the close button is hidden, the result is true and the listener is not told;
		// otherwise onClose is called, the close is tracked and false is returned.
		if (hideCloseButton) {
	    	return true;
	    }
		callback.onClose();
		AnalyticsTracker.getInstance(host.activity).track("authenticate_close_click");
		return false;
	}
	@Override
	public final void onClick(View v) {
		// Only the close button is handled, with the same onClose call and tracking as canGoBack.
		if (v == closeButton) {
			callback.onClose();
			AnalyticsTracker.getInstance(host.activity).track("authenticate_close_click");
		}
	}
}
