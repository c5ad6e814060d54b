package com.evtalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evtalix.sdk.common.JSCode;
import com.evtalix.sdk.utils.Logger;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * The shell's game screen: inits the SdkInterface, loads the game page from getUrl's URL in a WebView, runs the
 * page's calls (JSCode) on the SDK and hands the listener's results back to the page as sdkCallback(event, data).
 */
public class GameActivity extends Activity {

    protected SdkInterface sdk;
    protected WebView webView;

    /**
     * Results may arrive on any thread; toJs moves each onto the UI thread.
     */
    protected final ISdkListener listener = new ISdkListener() {
        @Override
        public void initSuc(String s) {
            toJs("initSuc", s);
        }

        @Override
        public void initFailed(String s) {
            toJs("initFailed", s);
        }

        @Override
        public void onLoginSuc(String s) {
            toJs("onLoginSuc", s);
        }

        @Override
        public void onLoginFailed(String s) {
            toJs("onLoginFailed", s);
        }

        @Override
        public void onLogout(boolean showDialog) {
            toJs("onLogout", String.valueOf(showDialog));
        }

        @Override
        public void onPaySuc(String s) {
            toJs("onPaySuc", s);
        }

        @Override
        public void onPayFail(String s) {
            toJs("onPayFail", s);
        }

        @Override
        public void onExit() {
            // Tells the page first, then closes the screen.
            toJs("onExit", "");
            finish();
        }

        @Override
        public void onResult(int code, String s) {
            // Sent as "code:text", e.g. "1:ok"; a null text becomes "null".
            toJs("onResult", code + ":" + s);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in BaseApplication.attachBaseContext, which runs before any activity.
        sdk = BaseApplication.getSdk();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page reaches Bridge as window.sdk.
        webView.addJavascriptInterface(new Bridge(), "sdk");
        setContentView(webView);
        sdk.init(this, listener);
        sdk.getUrl(this, new SdkCallback() {
            @Override
            public void callback(final int code, final String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("getUrl " + code + " " + json);
                        // Only code 1 loads the page; any other code leaves the WebView blank.
                        if (code == 1) {
                            // json must hold a string field named url.
                            webView.loadUrl(new Gson().fromJson(json, JsonObject.class).get("url").getAsString());
                        }
                    }
                });
            }
        });
    }

    /** The page's side: sdk.call(code, json), with code one of JSCode. */
    public class Bridge {
        @JavascriptInterface
        public void call(final int code, final String json) {
            // JavascriptInterface methods run on a WebView thread, not the UI thread, so the SDK
            // calls are moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatch(code, json);
                }
            });
        }
    }

    protected void dispatch(int code, String json) {
        Gson gson = new Gson();
        switch (code) {
            case JSCode.LOGIN:
                sdk.login(this);
                break;
            case JSCode.LOGOUT:
                sdk.logout(this, false);
                break;
            case JSCode.PAY:
                // The page's json is mapped onto PayParams by field name.
                sdk.recharge(this, gson.fromJson(json, PayParams.class));
                break;
            case JSCode.REAL_NAME:
                sdk.onGetRealNameInfo(this, new IdentifyCallback() {
                    @Override
                    public void onGetRealNameResult(boolean result, int retCode) {
                        toJs("onGetRealNameResult", result + ":" + retCode);
                    }
                });
                break;
            case JSCode.ENTER_DATE:
                sdk.submitData(this, gson.fromJson(json, UserExtraData.class));
                break;
            case JSCode.SWITCH_ACCOUNT:
                sdk.logout(this, true);
                break;
            case JSCode.EXIIT:
                sdk.exit(this);
                break;
            default:
                Logger.d("unknown js code " + code);
        }
    }

    protected void toJs(final String event, final String data) {
        Logger.d(event + " " + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both values go through JSONObject.quote, so quotes or line breaks in data cannot
                // break the script. The window.sdkCallback guard drops events sent before the page
                // defines it.
                webView.evaluateJavascript("window.sdkCallback&&sdkCallback(" + JSONObject.quote(event)
                        + "," + JSONObject.quote(String.valueOf(data)) + ")", null);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle call runs super first, then forwards to the SDK.
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen by itself; the activity only finishes when the SDK
        // answers exit with onExit.
        sdk.onBackPressed(this);
        sdk.exit(this);
    }
}
