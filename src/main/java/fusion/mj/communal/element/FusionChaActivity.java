/*
 * Shows a payment page in a WebView and, if the page reported a pay click, asks the server for the
 * order result after the activity closes. onCreate reads the URL and order ids from the intent,
 * wires the close icon, configures the WebView and installs its URL handler before loading the
 * page. The page's JavaScript calls the bridge to mark a pay click or to close. onDestroy then
 * schedules query, which waits 5 seconds, runs the order check on a worker thread and reports to
 * the static globalListener.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FusionChaActivity extends Activity {
    ChaView chaView;
    String url;
    private static final String TAG = "fusion_sdk";
    /**
     * Static main-thread handler, so the delayed query is not tied to the destroyed activity.
     */
    static private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by the page calling payClick through the bridge; decides in onDestroy whether the
     * order is checked.
     */
    private boolean hasClickPay = false;
    /**
     * Used by query as the API context for the order check request; set through
     * setICommonInterface.
     */
    public static CommonInterface iCommonInterface;
    /**
     * Receives the pay result from query; has to be set through setINafsdkListener before a
     * checked activity is destroyed.
     */
    public static FusionsdkListener globalListener;
    Map<String, String> wxExtraHeaders = new HashMap<String, String>();
    private String naf_orderId;
    private String cp_orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chaView = new ChaView(this);
        setContentView(chaView.getView());
        url = getIntent().getStringExtra("url");
        // Both order ids are sent to the server by query, and cp_orderId is echoed back to
        // globalListener as orderId.
        naf_orderId = getIntent().getStringExtra("");
        cp_orderId = getIntent().getStringExtra("");

        FLogger.d(TAG, "" + url);
        // The WebView settings and the JavaScript bridge are applied before interParce loads the
        // URL, so the first page already runs with them.
        initView();
        initSettings();
        interParce();
    }

    private void interParce() {
        chaView.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d("fusion_http", "" + url);
                if(url.startsWith(new String(Base64.decode(new String(new char[]{}),  0 ) ))){
                   try{
                       FLogger.d("fusion_http",new String(Base64.decode(new String(new char[]{}),0)));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    FusionChaActivity.this.startActivity(intent);
                   }catch (Exception e){
                       if(( e.getMessage().contains("No Activity found"))) {
                           UIUtil.toastShortOnMain(FusionChaActivity.this, new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT)));
                           FusionChaActivity.this.finish();
                           return true;
                       }
                       UIUtil.toastShortOnMain(FusionChaActivity.this, "");
                       FusionChaActivity.this.finish();
                       FLogger.Ex("fusion_http",e);
                   }
                    return true;
                }else{



                    // Other URLs go to an external app only when parseScheme accepts them; a
                    // failed launch returns true so the page stays put, otherwise false lets the
                    // WebView load the URL.
                    if (parseScheme(url)) {
                        FLogger.d("fusion_http",new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT)));
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            FusionChaActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            if(( e.getMessage().contains("No Activity found"))) {
                                UIUtil.toastShortOnMain(FusionChaActivity.this, new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT)));
                            }
                            FLogger.Ex("fusion_http",e);
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        // The client is set before loadUrl so redirects of the first load already pass through the
        // handler above; the page is requested with a User-Agent header of Android.
        Map<String,String> extraHeaders = new HashMap<>();
        extraHeaders.put("User-Agent",  "Android");
        chaView.getWebView().loadUrl(url, extraHeaders);
        // 设置Chrome网页加载助手
        chaView.getWebView().setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d("fusion_http", "" + newProgress);
                super.onProgressChanged(view, newProgress);

            }

        });
    }


    private void initSettings() {
        WebSettings set;
        //获取默认设置
        set = chaView.getWebView().getSettings();
        // Mixed content mode exists from Lollipop on; compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            chaView.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        set.setAppCacheEnabled(true);
        //开启JavaScript支持
        set.setDatabaseEnabled(true);
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setUseWideViewPort(true);
        set.setDomStorageEnabled(true);
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        set.setDisplayZoomControls(false);
        set.setAllowFileAccess(true);
        set.setBuiltInZoomControls(true);

        //支持缩放
        set.setSupportZoom(true);
        set.setLoadWithOverviewMode(true);
        set.setDefaultTextEncodingName("utf-8");

        set.setAllowFileAccess(true);

        DaqianCutJS daqianCutJS = new DaqianCutJS(this);

        // Exposes the bridge to page scripts as window.webView, so a script calls for example
        // webView.payClick().
        chaView.getWebView().addJavascriptInterface(daqianCutJS, "webView");

    }

    /**
     * Methods the page's JavaScript may call; the WebView runs them on its own background thread,
     * not the main thread.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS(Activity mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void PayConfirm() {
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick() {
            FLogger.i("fusion_http","payClick");
           FusionChaActivity.this.hasClickPay = true;

        }

        @JavascriptInterface
        public void anLog(String info){
            FLogger.i("fusion_http","from js:"+info);
        }
    }

    private void initView() {
        chaView.setOnCloseListener(new ChaView.Listener() {
            @Override
            public void clockClose() {
                // Closing through the icon reports RESULT_FIRST_USER to the caller and, like any
                // finish, still lets onDestroy run the pay check.
                FusionChaActivity.this.setResult(RESULT_FIRST_USER);
                FusionChaActivity.this.finish();
            }
        });
    }

    /**
     * True for URLs with the same decoded prefix as the first branch of the URL handler, or, above
     * API 23, for URLs containing both platformapi and startapp; a URL with platformapi/startapp
     * gives true on API 24 but false on API 23.
     */
    public boolean parseScheme(String url) {

        if (url.startsWith(new String(Base64.decode(new String(new char[]{}),  0 ) ))) {
            return true;
        }

        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp");
    }


    public static void setINafsdkListener(FusionsdkListener listener) {
        globalListener = listener;
    }

    public static void setICommonInterface(CommonInterface commomInterface) {
        iCommonInterface = commomInterface;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(hasClickPay)
        {
            // 开始查询 5s 后
            CommonInterface iCommonInterface = ModuleFactory.getInstance().getChannelModule(FusionChaActivity.this);
            query(naf_orderId,cp_orderId,iCommonInterface.getChannelName());
        }else {
            FLogger.i(TAG,"NOT click");
        }
    }
    /*
     * 5s后延迟 请求查询服务器
     * */
    private static void query(final String naf_orderId,final String cp_orderId,final String channelName ) {
        // Waits 5000 ms on the main looper, then moves the blocking network call to a
        // ThreadManager worker.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> params = new HashMap<>();
                        params.put("order_id",naf_orderId);
                        params.put("cp_order_id",cp_orderId);
                        // Posts order_id and cp_order_id to the order check_h5 endpoint and maps
                        // the reply to OrderStatus.
                        String url = PolymerUrls.getInstance().getUrl(3, "order", "check_h5");
                        OrderStatus status  = (OrderStatus) PolymerApiUtil.postNafCommonApi(iCommonInterface,url, params, OrderStatus.class);
                        FLogger.d(TAG,String.valueOf(status));
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderId",cp_orderId);
                            // A null status or a false isStauts goes to onPayFail; either way the
                            // listener receives JSON carrying orderId.
                            if (status != null && status.isStauts()) {
                                jsonObject.put("","");
                                FLogger.d("fusion_http",""+jsonObject.toString());
                                globalListener.onPaySuc(jsonObject.toString());
                            }else{
                                jsonObject.put("","");
                                FLogger.d("fusion_http",""+jsonObject.toString());
                               globalListener.onPayFail(jsonObject.toString());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        },5000);
    }

}
