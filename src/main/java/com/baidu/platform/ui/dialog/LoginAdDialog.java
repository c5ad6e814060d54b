/*
 * Keeps one process-wide LoginAdDialog that holds the login advertisement dialog and its activity,
 * and exposes LoginAdJsBridge for page scripts. The bridge's open methods record a
 * cp_login_ad_click statistic, open a target in an external browser, a float view or
 * BDContainerActivity, and then close the dialog through closeLoginAdDialog, which clears the
 * shared dialog field. closeWindow instead finishes the stored activity and broadcasts a close
 * action.
 */
package com.baidu.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkManager;
import com.baidu.platform.info.SdkInfoHolder;
import com.baidu.platform.statistic.StatisticHelper;
import com.baidu.platform.util.SdkConfig;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.protocol.SwitchConfig;

/**
 * 登录广告浮层
 */
public class LoginAdDialog extends UiSettings {


    /**
     * One shared instance, held in loginAdInstance because the inherited instance field belongs to
     * UiSettings.
     */
    boolean adShown = false;
    /**
     * activity and dialog are assigned from outside this class; closeWindow reads activity, and
     * closeLoginAdDialog reads and clears dialog.
     */
    public Activity activity;
    private Handler handler = new Handler();
    private static volatile LoginAdDialog loginAdInstance = null;
    public Dialog dialog;

    /**
     * Lazily creates the single LoginAdDialog with double-checked locking; loginAdInstance being
     * volatile keeps a half-built object from being seen.
     */
    public static LoginAdDialog getLoginAdInstance() {
        if (loginAdInstance == null) {
            synchronized (LoginAdDialog.class) {
                if (loginAdInstance == null) {
                    loginAdInstance = new LoginAdDialog();
                }
            }
        }
        return loginAdInstance;
    }


    private LoginAdDialog() {
    }

    /**
     * Finishing the activity is skipped when none is stored, but the close-action broadcast is
     * sent in every case, using SdkManager's context rather than the activity.
     */
    public final void closeWindow() {

        if (activity != null) {
            activity.finish();
        }

        Intent localIntent = new Intent();
        localIntent.setAction("com.baidu.platform.close");
        SdkManager.getInstance().context.sendBroadcast(localIntent);


    }

    public final class LoginAdJsBridge {

        private Context context;

        public LoginAdJsBridge(Context c) {
            this.context = c;
        }

        /**
         * Reports SwitchConfig's loginEnabled flag to the page as is.
         */
        @JavascriptInterface
        public final boolean isGrayMode() {

            return SwitchConfig.SingletonHolder.INSTANCE.loginEnabled;
        }


        /**
         * Returns SdkManager's isReady result unchanged.
         */
        @JavascriptInterface
        public final boolean isHorizontalScreen() {

            return SdkManager.getInstance().isReady();
        }


        @JavascriptInterface
        public final void openBrowser(final String url) {

            StatisticHelper.getInstance();
            StatisticHelper.getInstance();
            StatisticHelper.sendStatistic(context, "cp_login_ad_click");

            // The click statistic is sent before any check, so an empty or non-web URL is still
            // counted; only http and https schemes, compared case-insensitively, open a browser,
            // and a rejected URL leaves the dialog open.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);

            closeLoginAdDialog();
        }

        @JavascriptInterface
        public final void jumpToH5(final String url) {

            StatisticHelper.getInstance();
            StatisticHelper.getInstance();
            StatisticHelper.sendStatistic(context, "cp_login_ad_click");

            // Unlike openBrowser, every path here ends in closeLoginAdDialog, including an empty
            // URL or an exception from showFloatView.
            if (BDGameSDK.mIService != null) {
                Log.i("GameService", "start showFloatView:" + url);
                try {
                    if (!TextUtils.isEmpty(url)) {
                        // Float view mode is 1 when SdkConfig.useH5Style is set, otherwise
                        // 2.
                        int mode = SdkConfig.useH5Style ? 1 : 2;
                        BDGameSDK.showFloatView(
                                (Activity) context, mode, url,
                                SdkInfoHolder.getInfo().buildLoginInfo());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Same container launch as ExitHotGameClickListener: function_code 10001, with the
                // URL extra only when the URL is non-empty.
                Intent intent = new Intent(context, BDContainerActivity.class);
                intent.putExtra("function_code", 10001);
                if (!TextUtils.isEmpty(url)) {
                    final String url_des = url;
                    intent.putExtra("bdp_operate_url", url_des);
                }

                SdkManager.getInstance().launcher.launch(context, intent);
            }
            closeLoginAdDialog();

        }

        @JavascriptInterface
        public final synchronized void downloadGame(
                String iconurl, final String actiontype,
                final String actiontxt, final String actionnoticeurl,
                String acturl, String actid, String title) {
        }

        @JavascriptInterface
        public final void closeLoginAdDialog() {

            // Nulling the field makes later calls no-ops until a new dialog is assigned; a dialog
            // that exists but is not showing stays in the field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

        }

    }
}
