/*
 * Hosts a web page in a floating panel with a header, a network-error layout with retry, and a
 * JavaScript bridge through which the page reaches payment, account, clipboard, toasts and app
 * launching. showPage picks the layout by orientation, wires the views, loads the url with extra
 * headers and installs clients that set the title, hide the loading view, time out slow loads and
 * route links. Errors from the client or the bridge set hasError and errorUrl, which retry and the
 * progress callback read. Download links are queued with the system download manager, and the
 * receiver registered in the constructor opens the finished package.
 */
package com.baidu.platform.floatview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.account.GuestUpgradeHandler;
import com.baidu.platform.GamePlatform;
import com.baidu.platform.PlatformCallbacks;
import com.baidu.platform.SdkManager;
import com.baidu.platform.common.ResultInfo;
import com.baidu.platform.info.SdkInfoHolder;
import com.baidu.platform.statistic.StatisticHelper;
import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platform.ui.dialog.LoginAdDialog;
import com.baidu.platform.util.AesCipher;
import com.baidu.platform.util.PreferenceStore;
import com.baidu.platform.util.ResourceUtil;
import com.baidu.platform.util.SdkConfig;
import com.baidu.platform.util.SdkEnvironment;
import com.baidu.platform.view.BaseView;
import com.baidu.platform.widget.LoadingDialog;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.auth.RealNameInfo;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.utils.AnalyticsTracker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseView whose rootView is built in showPage; most view fields stay null until showPage runs,
 * so the listeners and bridge methods that touch views depend on it having been called.
 */
public final class FloatWebView extends BaseView {
    /**
     * Back arrow handler: steps back in page history, or closes the panel when there is no history
     * (see goBack).
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            goBack();
        }
    };
    /**
     * Closes by finishing the launcher activity held by the SDK manager; any exception there, a
     * missing launcher included, is printed and ignored.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            try {
                SdkManager.getInstance().launcher.activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Found in showPage; public, so code outside this class can reach the scroll container.
     */
    public ScrollView scrollView;
    /**
     * Url of the last failed load, kept so the retry button can reload it; onReceivedError and the
     * bridge's onNetError store it even for non-http urls, which leave hasError untouched.
     */
    String errorUrl = null;
    /**
     * Set on an http(s) load error and cleared by retry; while true, reaching 100% progress does
     * not reveal the web view, so the error layout stays in front.
     */
    boolean hasError = false;
    WebView webView;
    private LayoutInflater inflater;
    private ImageView backButton;
    private LinearLayout headerLayout;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Recomputed in showPage; the keyboard listener reads it to pick landscape or portrait margins
     * and height thresholds.
     */
    private boolean isLandscape = true;
    private TextView progressText;
    /**
     * Callback url handed in by the page's uploadImage call.
     */
    private String uploadCallbackUrl;
    private Context context;
    /**
     * Created lazily by the first showProgressView call and reused after that; onDestroy drops the
     * reference.
     */
    private LoadingDialog progressDialog = null;
    private String url;
    private View loadingView;
    /**
     * Encrypted login info built in showPage and handed to the page by getPublicParameter.
     */
    private String publicParameter;
    /**
     * A single toast reused by every showToast call, built around toastView on first use so later
     * calls only change toastText.
     */
    private Toast customToast;
    private TextView toastText;
    private View toastView;
    /**
     * Visible window height from the last recorded layout pass; zero until the first pass, which
     * only records it.
     */
    private int lastKeyboardHeight;
    private Button retryButton;
    private View netErrorLayout = null;
    /**
     * Content of the progress dialog, inflated once in showPage.
     */
    private View progressView = null;
    /**
     * Bound to the thread that builds this view, so its messages run there; bridge methods run on
     * a WebView background thread and post here to touch views. Message 1 shows and 0 hides the
     * back arrow; 2 hides the page and shows the error layout.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == 1 && backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            } else if (message.what == 0 && backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            } else if (message.what == 2) {
                if (webView != null) {
                    // Clears the cache before hiding the page, so a later retry fetches resources
                    // again instead of reusing cached ones.
                    webView.clearCache(true);
                    webView.setVisibility(View.GONE);
                }

                if (netErrorLayout != null) {
                    if (netErrorLayout.getVisibility() != View.VISIBLE) {
                        netErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    /**
     * Listens for finished downloads; registered in the constructor and unregistered in onDestroy.
     */
    DownloadCompleteReceiver receiver;

    /**
     * Registers the download receiver at construction, before showPage, so downloads finishing at
     * any time while the view lives are seen.
     */
    public FloatWebView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.context != null) {
            receiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The flag-taking form of registerReceiver exists from API 33; older devices use the
            // two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                // the Downloads provider, another app, sends it; the receiver checks the stored download id
                this.context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(receiver, intentFilter);
            }
        }
    }

    /**
     * Scans every installed package for either of the two names, ignoring case, and stops at the
     * first match; a null or empty list gives false.
     */
    public static boolean isQQInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase(
                        "com.tencent.mobileqq")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Steps back in page history; at the first page it clicks the close button, which finishes the
     * launcher activity. Before showPage webView is null and nothing happens.
     */
    public final void goBack() {
        if (this.webView != null) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                closeButton.performClick();
            }
        }
    }

    /** True when page is on the site this view was opened with: same scheme, host and port. */
    private boolean isOwnSite(String page) {
        // With no starting url nothing counts as own site, so every http link goes to an external
        // viewer.
        if (url == null) {
            return false;
        }
        Uri home = Uri.parse(url);
        Uri other = Uri.parse(page);
        return other.getHost() != null && other.getHost().equalsIgnoreCase(home.getHost())
                && other.getScheme() != null && other.getScheme().equalsIgnoreCase(home.getScheme())
                && other.getPort() == home.getPort();
    }

    /**
     * Builds the whole view each time it is called: takes the optional url, refreshes the public
     * parameter, inflates the layout, finds the views and starts the load. A null argument keeps
     * the url from an earlier call.
     */
    @Override
    public final void showPage(Object obj) {
        boolean isLandscape = false;
        if (obj != null) {
            url = (String) obj;
        }
        // The login info is encrypted before the page loads, so getPublicParameter returns the
        // encrypted form and falls back to plain info only while this is still null.
        publicParameter = SdkInfoHolder.getInfo().buildLoginInfo();
        publicParameter = new AesCipher().encrypt(publicParameter);
        // Landscape layout only when the SDK manager is ready and the configured orientation is 1;
        // every other case, not ready included, gets the portrait layout.
        if (SdkManager.getInstance().isReady() && SdkConfig.orientation == 1) {
            rootView = (ViewGroup) View.inflate(context, ResourceUtil.getLayoutId(context,
                    "bd_floatview_landscape_h5"), null);
            isLandscape = true;
        } else {
            rootView = (ViewGroup) View.inflate(context, ResourceUtil.getLayoutId(context,
                    "bd_floatview_h5"), null);
        }
        // Copies the local result into the field the keyboard listener reads on later layout
        // passes.
        this.isLandscape = isLandscape;
        // Moves the header when the soft keyboard opens or closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        Rect r = new Rect();

                        rootView.getWindowVisibleDisplayFrame(r);
                        // Height of the visible window frame, which shrinks when a soft keyboard
                        // covers part of the window.
                        int currentKeyboardHeight = r.height();

                        // The first pass only records the height. After that, a change of 200
                        // pixels or less returns without updating the stored height, so small
                        // drifts add up until they pass the threshold.
                        if (lastKeyboardHeight != 0) {
                            if (lastKeyboardHeight == currentKeyboardHeight) {
                                return;
                            }

                            // Shrank by more than 200: a keyboard opened. In landscape, 1080 to
                            // 560 is a drop of 520 and 560 is under 600, so the header takes the
                            // keyboard margin; a frame of 700 keeps the margin but is still
                            // recorded below.
                            if (lastKeyboardHeight - currentKeyboardHeight > 200) {
                                try {
                                    if (FloatWebView.this.isLandscape && currentKeyboardHeight < 600
                                            || !FloatWebView.this.isLandscape &&
                                            currentKeyboardHeight < 1000) {
                                        LinearLayout headerContainer = (LinearLayout) rootView
                                                .findViewById(ResourceUtil.getIdentifier(context,
                                                        "bd_layout_prefecture_header", "id"));
                                        LinearLayout.LayoutParams params = (LinearLayout
                                                .LayoutParams) headerContainer.getLayoutParams();
                                        params.topMargin = (int) (FloatWebView.this.isLandscape ? context.getResources
                                                ().getDimension(ResourceUtil.getIdentifier(context,
                                                        "bd_op_land_margin_keyboard_top", "dimen"))
                                                : context.getResources().getDimension(
                                                        ResourceUtil.getIdentifier(context,
                                                                "bd_op_portrait_keyboard_top", "dimen")));
                                        headerContainer.setLayoutParams(params);
                                    }
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else if (currentKeyboardHeight - lastKeyboardHeight > 200) {
                                try {
                                    LinearLayout headerContainer = (LinearLayout) rootView
                                            .findViewById(ResourceUtil.getIdentifier(context,
                                                    "bd_layout_prefecture_header", "id"));
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                                            headerContainer.getLayoutParams();
                                    params.topMargin = (int) (FloatWebView.this.isLandscape ? context.getResources()
                                            .getDimension(ResourceUtil.getIdentifier(context,
                                                    "bd_op_land_margin_top", "dimen")) : context
                                            .getResources().getDimension(ResourceUtil.getIdentifier(context,
                                                    "bd_op_portrait_top", "dimen")));
                                    headerContainer.setLayoutParams(params);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                return;
                            }
                        }

                        // Reached on the first pass or after a change above 200, in either
                        // direction.
                        lastKeyboardHeight = currentKeyboardHeight;
                    }
                });

        // Every view below is found by resource name in the layout just inflated, so each name
        // must exist in both the landscape and the portrait layout.
        headerLayout = (LinearLayout) this.findView(ResourceUtil.getViewId(context,
                "bd_layout_prefecture_header"));
        titleView = (TextView) headerLayout.findViewById(ResourceUtil.getViewId(context,
                "bd_tv_title"));
        // Placeholder title until the page reports its own.
        titleView.setText(getStringRes("bd_float_view_title"));
        closeButton = (ImageView) headerLayout.findViewById(ResourceUtil.getViewId(context,
                "bd_web_iv_close"));
        closeButton.setOnClickListener(closeListener);

        backButton = (ImageView) headerLayout.findViewById(ResourceUtil.getViewId(context,
                "bd_iv_web_back"));
        backButton.setOnClickListener(backListener);

        loadingView = this.findView(ResourceUtil.getViewId(context, "float_web_view_loading"));

        // Inflated without a parent; showProgressView later makes it the dialog's content.
        progressView = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bd_common_progress_small"), null);
        progressText = (TextView) progressView.findViewById(ResourceUtil.getViewId(context,
                "tv_progress_small_title"));
        this.scrollView = (ScrollView) this.findView(ResourceUtil.getViewId(context, "bd_scrollview"));
        // Inflated without a parent as the body of the reusable custom toast.
        toastView = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bd_floatview_custom_toast"), null);
        toastText = (TextView) toastView.findViewById(ResourceUtil.getViewId(context, "textView"));
        netErrorLayout = (LinearLayout) this.findView(ResourceUtil.getViewId(context,
                "bd_layout_net_error"));

        retryButton = (Button) this.findView(ResourceUtil.getViewId(context, "bd_btn_retry"));
        // Hides the error layout and clears hasError before reloading errorUrl, so reaching 100%
        // progress can show the web view again; with no stored url it only hides the layout.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                netErrorLayout.setVisibility(View.GONE);
                hasError = false;
                if (errorUrl != null) {
                    webView.loadUrl(errorUrl);
                }
            }
        });

        webView = (WebView) this
                .findView(ResourceUtil.getViewId(context, "float_web_view"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A fixed 100% text zoom keeps the page layout independent of the system font size
        // setting.
        settings.setTextZoom(100);

        String defaultUserAgent = settings.getUserAgentString();
        // Keeps the platform user agent and appends an SDK token with the same version that
        // getSDKVersion returns.
        settings.setUserAgentString(new StringBuffer(defaultUserAgent).append(" BaiduMgame/1.0.2.2").toString());
        settings.getUserAgentString();

        JsBridge jsBridge = new JsBridge();
        // Exposes JsBridge to page scripts under this global name; from API 17 on, only its
        // @JavascriptInterface methods are reachable.
        webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
        // Download links go to DownloadStartListener, which queues them with the system download
        // manager.
        webView.setDownloadListener(new DownloadStartListener());

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Loads only when a url is known; Referer carries the url itself, and the Gray header is
        // added only in gray mode.
        if (!TextUtils.isEmpty(url)) {
            try {
                HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
                additionalHttpHeaders.put("Referer", url);
                if (SwitchConfig.SingletonHolder.INSTANCE.grayMode) {
                    additionalHttpHeaders.put("Gray", "1");
                }
                webView.loadUrl(url, additionalHttpHeaders);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Drives the loading placeholder, the reveal after an error-free load and the header
        // title.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
                // Past 85% the loading placeholder is hidden; nothing in this class shows it again
                // for this layout.
                if (newProgress > 85 && loadingView != null && loadingView.getVisibility() !=
                        View.GONE) {
                    loadingView.setVisibility(View.GONE);
                }

                // At 100% the web view reappears unless an error is pending, which keeps a failed
                // load's error layout from being covered.
                if (newProgress == 100) {
                    if (webView != null && webView.getVisibility() != View.VISIBLE &&
                            !hasError) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }

            }

            // Null titles are ignored, so the previous title stays.
            @Override
            public final void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    titleView.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Shared by the page callbacks and the timeout runnable, all of which run on the main
            // thread.
            boolean pageFinished = false;
            // counts the loads started, so that only the latest load's timer can fail it
            int loadSerial = 0;

            // Marks the load finished so the pending timer does nothing, then shows the document
            // title, blank when there is none.
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                this.pageFinished = true;
                String title = view.getTitle();
                if (title == null) {
                    title = "";
                }
                titleView.setText(title);
            }

            // Reports a fixed message code at each page start and arms an 8 second timeout for
            // that load.
            @Override
            public final void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                CookieManager.getInstance().getCookie(url);
                super.onPageStarted(view, url, favicon);
                MessageUtils.report(FloatWebView.this.context, MessageCodes.get(76));
                this.pageFinished = false;
                // Each start takes a new serial, and a timer compares its own serial with the
                // latest, so a timer from serial 1 that fires after a redirect started serial 2
                // does nothing.
                final int serial = ++loadSerial;
                // Treats the page as failed if it has not finished loading within 8 seconds.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public final void run() {
                                // Fails the load only if it is still the latest and unfinished:
                                // calls this client's onReceivedError directly with code 540, a
                                // fixed message and the url, then reports a second fixed code.
                                if (!pageFinished && serial == loadSerial) {
                                    onReceivedError(view, 540, "请求超时", url);
                                    MessageUtils.report(FloatWebView.this.context, MessageCodes
                                            .get(53));
                                }
                            }
                        }, (long) 8000);
            }

            // Chooses where each navigation goes; returning true keeps the web view from loading
            // the url itself.
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((url.startsWith("http") || url.startsWith("https")) && !isOwnSite(url)) {
                    // another site's page goes to the browser, away from the bridge
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (browser.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(browser);
                    }
                    return true;
                }
                // Own-site links are loaded by this view with the same headers as the first load,
                // Referer set to the target url.
                if (url.startsWith("http") || url.startsWith("https")) {
                    HashMap extraHeaders = new HashMap();
                    extraHeaders.put("Referer", url);
                    if (SwitchConfig.SingletonHolder.INSTANCE.grayMode) {
                        extraHeaders.put("Gray", "1");
                    }
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Any other scheme is offered to an installed app.
                try {
                    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // With no app for the url, a short fixed toast is posted on the view's thread
                    // and navigation stops.
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        view.post(new Runnable() {
                            @Override
                            public final void run() {
                                Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        return true;
                    } else {
                        // Only schemes from the '#'-separated allow list are opened externally.
                        String useScheme = PlatformSdk.getInstance().getAppSchemes();
                        if (!TextUtils.isEmpty(useScheme)) {
                            String[] schemes = useScheme.split("#");
                            if (schemes != null && schemes.length > 0) {

                                for (int i = 0; i < schemes.length; i++) {
                                    String s = schemes[i];
                                    if (TextUtils.isEmpty(s)) {
                                        continue;
                                    }
                                    if (url.startsWith(s)) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        return true;
                                    }

                                }

                            }

                        }
                    }

                } catch (Exception e) {
                    // A parse or launch failure leaves the url to the web view.
                    return false;
                }
                // An app exists but no allowed prefix matched, so the url is left to the web view.
                return false;
            }

            // Called by the platform and by the load timeout. The failing url is stored first; a
            // non-http url returns early, leaving the page and hasError unchanged.
            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorUrl = failingUrl;
                if (!(errorUrl.startsWith("http") || errorUrl.startsWith("https"))) {
                    return;
                }
                hasError = true;
                if (webView != null) {
                    webView.clearCache(true);
                }
                // Hides the view passed in, which here is webView, so the error layout is what the
                // user sees.
                view.setVisibility(View.GONE);
                if (netErrorLayout != null) {
                    if (netErrorLayout.getVisibility() != View.VISIBLE) {
                        netErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Any certificate error cancels the load; no error layout or message is shown from
            // here.
            @Override
            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                handler.useHttpAuthUsernamePassword();
                // The default handling in the super call cancels the request.
                super.onReceivedHttpAuthRequest(view, handler, host, realm);

            }

        });
    }

    /**
     * Drops the dialog reference without dismissing it and unregisters the download receiver; it
     * must run once per construction, since unregistering the same receiver again throws
     * IllegalArgumentException.
     */
    @Override
    public final void onDestroy() {
        if (this.progressDialog != null) {
            this.progressDialog = null;
        }

        if (this.receiver != null && context != null) {
            context.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Defers to the base handling whenever the web view exists, whatever its url; before showPage
     * it does nothing.
     */
    @Override
    public final void onBackPressed() {
        if (this.webView != null) {
            if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains(
                    "certification")) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Methods page scripts call through the bridge name. They run on a WebView background thread,
     * so view updates go through handler; the synchronized ones share the bridge instance's lock
     * and never run at the same time as each other.
     */
    public final class JsBridge {
        public JsBridge() {
        }


        @JavascriptInterface
        public final synchronized void downloadGame(String gamename, String packagename, String url, String versionName, String iconurl, String thirdtag, String
                thirdcategory) {
        }

        @JavascriptInterface
        public final synchronized void enterDownLoadManager() {
        }

        @JavascriptInterface
        public final synchronized int getDownLoadNum() {
            return 0;
        }

        @JavascriptInterface
        public final void h5GuideInstall() {
        }

        /**
         * True when the package manager knows the name; a missing package is caught and gives
         * false.
         */
        @JavascriptInterface
        public final synchronized boolean isInstall(String packagename) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            return packageInfo != null;
        }

        /**
         * Opens any non-empty url in whatever app handles it; an empty url does nothing.
         */
        @JavascriptInterface
        public final synchronized void startH5Game(final String url) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            }
        }

        /**
         * Finishes the launcher activity like the close button, but without catching failures.
         */
        @JavascriptInterface
        public final void closeFloatView() {
            SdkManager.getInstance().launcher.activity.finish();
        }

        /**
         * Sends a statistic, closes the panel, then reports an account change with result code
         * 2005 through the platform callbacks.
         */
        @JavascriptInterface
        public final void changeAccount() {
            StatisticHelper.getInstance();
            StatisticHelper.getInstance();
            StatisticHelper.sendStatistic(context, "cp_account_change_accountid");
            SdkManager.getInstance().launcher.activity.finish();
            SdkInfoHolder.getInfo();
            PlatformCallbacks.notifyAccountChanged(ResultInfo.create(2005));
        }

        /**
         * Ignores empty text. The first call builds the toast around toastView, later ones only
         * swap the text; every call sets short duration and centre gravity before showing.
         */
        @JavascriptInterface
        public final void showToast(String content) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (customToast == null) {
                customToast = new Toast(context);
                toastText.setText(content);
                customToast.setView(toastView);
            } else {
                toastText.setText(content);
            }

            customToast.setDuration(Toast.LENGTH_SHORT);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.show();

        }

        /**
         * The dialog is built once with progressView as content; the label changes only for
         * non-empty text, so an empty text keeps the previous label.
         */
        @JavascriptInterface
        public final void showProgressView(String text) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context);
                progressDialog.setContentView(progressView);
            }
            if (progressText != null && !TextUtils.isEmpty(text)) {
                progressText.setText(text);
            }

            progressDialog.show();
        }

        /**
         * Dismisses only while the dialog exists and is showing and the activity is not finishing;
         * dismiss failures are swallowed. The context is cast to Activity, so it must be one.
         */
        @JavascriptInterface
        public final void closeProgressView() {
            if (((Activity) context != null) && (!((Activity) context).isFinishing()) && (progressDialog != null)) {
                if ((progressDialog.isShowing())) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }


        /**
         * Any exception from the SDK check is reported as false.
         */
        @JavascriptInterface
        public final boolean hasBindPhoneNum() {
            try {
                return BDGameSDK.hasBindPhoneNum(SdkManager.getInstance().context);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Builds a chat url from the given number when one of the two checked packages is
         * installed; otherwise shows the not-installed text through showToast.
         */
        @JavascriptInterface
        public final void openQQ(String qq) {
            if (isQQInstalled(context)) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(intent);
            } else {
                showToast(context.getResources().getString(ResourceUtil.getStringId(context,
                        "bd_opertioan_no_qq")));
            }
        }

        /**
         * Passes the page's statistics id straight to the analytics tracker.
         */
        @JavascriptInterface
        public final void onTag(String statisticsID) {
            AnalyticsTracker.getInstance(context).track(statisticsID);
        }

        /**
         * Opens the dialer filled with the given number; the dial action places no call itself and
         * needs no call permission.
         */
        @JavascriptInterface
        public final void dial(String call) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + call));
            context.startActivity(intent);
        }

        @JavascriptInterface
        public final void refreshUnReadMessage(int messageCount) {
            GamePlatform.setUnreadCount(messageCount);
        }

        /**
         * Empty titles are ignored; the text is set on handler's thread, since this runs on the
         * bridge thread.
         */
        @JavascriptInterface
        public final void setTitle(final String title) {
            if (!TextUtils.isEmpty(title)) {
                if (titleView != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            titleView.setText(title);
                        }
                    });
                }
            }
        }

        /**
         * Same as openFullWebView but passes true as the extra argument.
         */
        @JavascriptInterface
        public final void openFullPortraitWebView(String url) {
            FullWebViewActivity.show(context, url, true);
        }

        @JavascriptInterface
        public final void openFullWebView(String url) {
            FullWebViewActivity.show(context, url);
        }

        /**
         * Page-reported failure: stores the url like onReceivedError, and for http urls sets
         * hasError and sends message 2, which hides the page and shows the error layout on
         * handler's thread.
         */
        @JavascriptInterface
        public final void onNetError(String url) {
            errorUrl = url;
            if (!(errorUrl.startsWith("http") || errorUrl.startsWith("https"))) {
                return;
            }
            hasError = true;
            handler.sendEmptyMessage(2);
        }

        /**
         * Builds an order from page values and starts payment with the context as activity, so the
         * context must be an Activity; any failure is printed and no payment starts.
         */
        @JavascriptInterface
        public final synchronized void pay(String cp_orders_id, String goodsname, String price, String extinfo, boolean isTrue) {
            try {
                PayOrderInfo orderInfo = new PayOrderInfo();
                orderInfo.setCooperatorOrderSerial(cp_orders_id);
                orderInfo.setProductName(goodsname);
                // The price string is parsed as a long, e.g. "600" becomes 600; a non-numeric
                // price throws here and ends the call. Ratio is fixed at 1.
                orderInfo.setTotalPriceCent(Long.parseLong(price));
                orderInfo.setRatio(1);
                orderInfo.setExtInfo(extinfo);
                orderInfo.setCpUid(BDGameSDK.getLoginUid());
                // Only a true flag sets the order's field, to the string "true"; otherwise it
                // keeps its default.
                if (isTrue) {
                    orderInfo.isPurchaseBaiduGoods = "true";
                }
                BDGameSDK.pay((Activity) FloatWebView.this.context, orderInfo, null, new
                        IResponse() {
                            @Override
                            public final void onResponse(int resultCode, String resultDesc, Object
                                    extraData) {
                                String tips = "订单已经提交，支付结果未知";
                                // Codes 0, -30 and -31 pick their own toast texts; any other code
                                // keeps the default text.
                                switch (resultCode) {
                                    case -31:
                                        tips = "支付失败：" + resultDesc;
                                        break;
                                    case -30:
                                        tips = "取消支付";
                                        break;
                                    case 0:
                                        tips = "支付成功:" + resultDesc;
                                        break;
                                    default:
                                        break;
                                }
                                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
                                // Reports the raw result code back to the page by calling its
                                // androidPayCallback function.
                                webView.loadUrl("javascript:androidPayCallback(" + resultCode + ")");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public final String getAccessToken() {
            return BDGameSDK.getLoginAccessToken();
        }

        /**
         * Acts only when ResultCode is "0": stores the JSON, with the current auth version added,
         * under the account id, then copies the auth flag and, when present, the time value into
         * the logged-in session. Missing keys throw JSONException, which is printed; a non-numeric
         * number field throws NumberFormatException, which is not caught here.
         */
        @JavascriptInterface
        public final void onRealNameAuthResult(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultCode = jsonObject.getString("ResultCode");
                if (resultCode.equals("0")) {
                    String account = jsonObject.getString("BaiduOauthID");
                    jsonObject.put("realNameAuthVer", PreferenceStore.getAuthenticateVersion(context));
                    PreferenceStore.saveAuthenticateState(context, account, jsonObject.toString());
                    // Parses the original result string, not the copy with the version added.
                    RealNameInfo realNameInfo = RealNameInfo.fromJson(result);
                    UserSession userSession = LoginManager.InstanceHolder.instance.getLoginUser();
                    if (userSession != null) {
                        userSession.version = Integer.parseInt(realNameInfo.isRealNameAuth);
                        if (!TextUtils.isEmpty(realNameInfo.antiAddictionTime)) {
                            userSession.expiresAt = Long.parseLong(realNameInfo.antiAddictionTime);
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Launches the package's main activity; an unknown or non-launchable package yields a null
         * intent and nothing happens.
         */
        @JavascriptInterface
        public final void startApp(String packageName) {
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = pm.getLaunchIntentForPackage(packageName);
            if (mainIntent != null) {
                context.startActivity(mainIntent);
            }
        }

        /**
         * A logged-in user without a phone number counts as guest; with no logged-in user the
         * answer is false.
         */
        @JavascriptInterface
        public final synchronized boolean isGuest() {
            UserSession userSession = LoginManager.InstanceHolder.instance.getLoginUser();
            if (userSession != null) {
                return !userSession.hasPhoneNum;
            } else {
                return false;
            }
        }

        /**
         * Returns whether the SDK manager is ready, whatever the configured orientation.
         */
        @JavascriptInterface
        public final boolean isHorizontalScreen() {
            return SdkManager.getInstance().isReady();
        }

        @JavascriptInterface
        public final boolean isGrayMode() {
            return SwitchConfig.SingletonHolder.INSTANCE.grayMode;
        }

        /**
         * Points the shared login dialog at the launcher activity, reports a failed session with
         * result code 1004, then closes that dialog.
         */
        @JavascriptInterface
        public final void sessionFailedCallBack() {
            LoginAdDialog.getLoginAdInstance().activity = SdkManager.getInstance().launcher
                    .activity;
            LoginAdDialog loginAdDialog = LoginAdDialog.getLoginAdInstance();
            SdkInfoHolder.getInfo();
            PlatformCallbacks.notifySessionFailed(ResultInfo.create(1004));
            loginAdDialog.closeWindow();
        }

        /**
         * Keeps the callback url and broadcasts the upload url and JSON body under a fixed action;
         * whichever receiver handles that action does the upload, and no reply comes back to this
         * method.
         */
        @JavascriptInterface
        public final synchronized void uploadImage(String url, String bean, String callbackUrl) {
            uploadCallbackUrl = callbackUrl;
            Intent uploadImgIntent = new Intent();
            uploadImgIntent.setAction("com.duoku.uploadimg");
            uploadImgIntent.putExtra("upload_url", url);
            uploadImgIntent.putExtra("json", bean);
            SdkManager.getInstance().context.sendBroadcast(uploadImgIntent);

        }

        @JavascriptInterface
        public final void copy(String keyword) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", keyword);
            cm.setPrimaryClip(clipData);
        }

        /**
         * Posts 1 or 0 to handler so the arrow's visibility changes on the view's thread.
         */
        @JavascriptInterface
        public final void showBackButton(boolean isTrue) {
            handler.sendEmptyMessage(isTrue ? 1 : 0);
        }

        /**
         * Starts the guest binding flow and finishes the launcher activity at once, without
         * waiting; on result 0 the callback passes the web view's context to the upgrade handler.
         */
        @JavascriptInterface
        public final synchronized void guestToFullMember() {
            PlatformSdk platformCore = PlatformSdk.getInstance();
            platformCore.bindGuestAccount(SdkManager.getInstance().context, new ICallback() {
                @Override
                public final void onCallback(int resultCode, String resultDesc, Object extraData) {
                    if (resultCode == 0) {
                        GuestUpgradeHandler.onUpgraded(webView.getContext());
                    }
                }
            }, 1);
            SdkManager.getInstance().launcher.activity.finish();
        }

        @JavascriptInterface
        public final String getSDKVersion() {
            return "1.0.2.2";
        }

        /**
         * Before showPage has run, falls back to the unencrypted login info.
         */
        @JavascriptInterface
        public final String getPublicParameter() {
            return publicParameter != null ? publicParameter : SdkInfoHolder.getInfo().buildLoginInfo();
        }
    }

    /**
     * Runs for every download that completes on the device and acts only on the id stored by
     * DownloadStartListener.
     */
    public final class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A missing id extra gives -1 and a missing stored id gives 0, so an intent without
            // the extra never matches an absent stored id.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            SharedPreferences sharedPreferences = context.getSharedPreferences("download_id_list", Context
                    .MODE_PRIVATE);
            long downloadId = sharedPreferences.getLong("download_id", 0);
            if (downloadId == completeDownloadId) {
                try {

                    String info = sharedPreferences.getString("download_install", null);
                    if (info != null) {
                        String[] splitInfo = info.split("#");
                        if (splitInfo != null && splitInfo.length == 2) {
                            String id = splitInfo[0];
                            String apkName = splitInfo[1];
                            if (apkName != null && id.equals(String.valueOf(downloadId))) {
                                File apkFile = new File(SdkEnvironment.downloadPath + apkName);
                                // An existing file is opened for install through the app's file
                                // provider with read permission, started from the view's context
                                // rather than the receiver's.
                                if (apkFile.exists()) {
                                    Intent apkIntent = new Intent();
                                    apkIntent.setAction("android.intent.action.VIEW");
                                    apkIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName()
                                            + ".fusion.fileprovider", apkFile), "application/vnd.android.package-archive");
                                    apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    FloatWebView.this.context.startActivity(apkIntent);
                                    return;
                                }

                            }

                        }
                    }
                    // Otherwise the installer gets the download manager's own uri for the id, in a
                    // new task, since the receiver's context need not be an activity.
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService
                            (Context.DOWNLOAD_SERVICE);
                    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                    apkIntent.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),
                            "application/vnd.android.package-archive");
                    apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(apkIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Turns page download links into download manager requests and stores the id and file name the
     * receiver later reads.
     */
    final class DownloadStartListener implements DownloadListener {
        private DownloadStartListener() {
        }

        /**
         * Queues any non-null url with the package-archive mime type forced, over mobile or wifi,
         * shown in notifications and the downloads app; every failure is silently dropped.
         */
        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (context != null) {
                if (url != null) {
                    try {
                        DownloadManager downloadManager = (DownloadManager) context
                                .getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        // The second visibility call replaces the first, so the notification shows
                        // during and after the download.
                        if (Build.VERSION.SDK_INT >= 11) {
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        request.setMimeType("application/vnd.android.package-archive");
                        request.allowScanningByMediaScanner();
                        request.setVisibleInDownloadsUi(true);
                        File filePath = new File(SdkEnvironment.downloadPath);
                        if (!filePath.exists() || !filePath.isDirectory()) {
                            filePath.mkdirs();
                        }

                        // The file name is taken from the url, up to the last "apk".
                        int apkIndex = url.lastIndexOf("apk");
                        int urlLastIndex = 0;
                        String apkPath = null;
                        String apkName = null;
                        if (apkIndex != -1) {
                            apkPath = url.substring(0, apkIndex + "apk".length());
                            urlLastIndex = apkPath.lastIndexOf('/');
                        }
                        // With no "apk" in the url, apkPath stays null, so no destination is set
                        // and the download manager picks the location; apkName stays null and is
                        // stored as the text "null".
                        if (urlLastIndex != -1 && apkPath != null) {
                            if (apkIndex != -1) {
                                if (apkIndex > urlLastIndex) {
                                    apkName = apkPath.substring(urlLastIndex + 1, apkIndex + "apk".length());
                                } else {
                                    apkName = apkPath.substring(urlLastIndex + 1);
                                }
                            } else {
                                apkName = apkPath.substring(urlLastIndex + 1);
                            }
                            if (apkName != null) {
                                File apkFile = new File(SdkEnvironment.downloadPath + apkName);
                                // An already downloaded file of the same name is opened for
                                // install instead of being fetched again.
                                if (apkFile.exists()) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName()
                                            + ".fusion.fileprovider", apkFile), "application/vnd.android.package-archive");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(intent);
                                    return;
                                }
                                request.setDestinationInExternalPublicDir(SdkEnvironment.relativeDownloadPath, apkName);
                            }
                        } else {
                            // Reached only for an "apk" url with no '/' before it, e.g.
                            // "game.apk", which is then used whole as the file name while apkName
                            // stays null.
                            if (apkPath != null) {
                                request.setDestinationInExternalPublicDir(SdkEnvironment.relativeDownloadPath, apkPath);
                            }
                        }

                        // The id and its record overwrite earlier ones, so only the latest
                        // download is installed on completion; commit writes synchronously.
                        long downloadId = downloadManager.enqueue(request);

                        SharedPreferences sp = context.getSharedPreferences("download_id_list", Context.MODE_PRIVATE);
                        sp.edit().putLong("download_id", downloadId).commit();
                        StringBuffer sb = new StringBuffer();
                        // Record format read back by DownloadCompleteReceiver, e.g. "42#game.apk".
                        sb.append(downloadId).append("#").append(apkName);
                        sp.edit().putString("download_install", sb.toString().trim()).commit();

                    } catch (Exception e) {
                    }

                }
            }
        }
    }
}
