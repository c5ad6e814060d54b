/*
 * Drives one-tap phone-number login through the verification library. initApplication starts the
 * library. init then asks for a pre-login token if verification is possible, and otherwise reports
 * code 2002 straight away. login stores the caller's listener and the two privacy links, installs
 * a customized authorization page built by getPortraitConfig, and opens it. Page events, the final
 * result and taps on the extra "other login" button all go to the stored listener. Because
 * getPortraitConfig reads the stored links, login must set them before it builds the config.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.module.jpush.sdk.utils.ResourceUtil;

public class PhoneLoginAuth implements InterfaceListener {

    private static final String TAG = "motitor_sdk";
    /**
     * Kept in a field so the page's anonymous callbacks reach the listener from the latest login
     * call; each call to login replaces it.
     */
    private JGVerifyListener listener;
    /**
     * Shown on the page as the first privacy link; policyUrl below is the second.
     */
    private String agreementUrl;
    private String policyUrl;
    private boolean isClickLoginBtn;

    @Override
    public void initApplication(Application application) {
        Log.d(TAG, "PhoneLoginAuth initApplication..");
        JVerificationInterface.setDebugMode(true);
        // The init result is only logged; init later checks isInitSuccess before it asks for a
        // token.
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d(TAG, "autoLoginInit code：" + code + ",result:" + result);
            }
        });
    }

    @Override
    public void init(Context context,final JGVerifyListener verifyListener) {
        Log.d(TAG, "PhoneLoginAuth init getToken..");
        // Both checks must pass: the network must support verification, and the asynchronous start
        // from initApplication must have succeeded; otherwise the 2002 failure below is reported
        // without contacting the library.
        if (JVerificationInterface.checkVerifyEnable(context) && JVerificationInterface.isInitSuccess()) {
            // 3000 is the timeout for the token request, in milliseconds.
            JVerificationInterface.getToken(context, 3000,new VerifyListener(){
                @Override
                public void onResult(int code, String message, String operator) {
                    // The listener is optional here; with null, the result is only logged.
                    if (null != verifyListener)
                        verifyListener.onResult(code, message, operator);
                    // 打印日志
                    Log.d(TAG, "getToken code=" + code + ", message=" + message + ", operator=" + operator);
                }
            });
        }else{
            // 当前网络不支持认证或 SDK 未初始化成功
            if (verifyListener != null)
                verifyListener.onResult(2002, "SDK初始化失败" ,"init failed");
        }
    }

    @Override
    public void login(Context context, String userPrivateUrl, String appPrivateUrl, final JGVerifyListener listener) {
        Log.d(TAG, "PhoneLoginAuth loginAuth ..");
        // These fields must be set before getPortraitConfig runs a few lines down, because the
        // page config reads both links.
        this.listener = listener;
        this.agreementUrl = userPrivateUrl;
        this.policyUrl = appPrivateUrl;
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(context));

        final LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);
        //拉起授权页的超时时间
        settings.setTimeout(6000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "cmd:" + cmd + ",msg:" + msg);
                // Unlike in init, the stored listener is called without a null check, so login
                // needs a non-null listener.
                PhoneLoginAuth.this.listener.onEvent(cmd,msg);
            }
        });

        //拉起授权页
        JVerificationInterface.loginAuth(context, settings,new VerifyListener(){
            @Override
            public void onResult(int code, String message, String operator) {
                Log.d(TAG, "code=" + code + ", token=" + message + " ,operator=" + operator);
                // On this path the message argument is the login token, as the log line labels it,
                // and it is passed on unchanged with the code and operator.
                PhoneLoginAuth.this.listener.onResult(code,message,operator);
            }
        });
    }

    /**
     * Builds the authorization page. Logo, slogan and privacy checkbox are hidden, and the privacy
     * links are pre-accepted. A custom loading spinner is shown, and a small "other login" button
     * closes the page and tells the listener when tapped.
     */
    private JVerifyUIConfig getPortraitConfig(Context context) {
        JVerifyUIConfig.Builder portraitConfigBuilder = new JVerifyUIConfig.Builder();
        //添加自定义的控件
        final TextView otherLoginView = new TextView(context);
        otherLoginView.setText("其他登录方式");
        otherLoginView.setTextSize(10f);
        otherLoginView.setTextColor(0XFF333333);
        otherLoginView.setGravity(Gravity.CENTER);
        // Drawable and animation ids are looked up by name through ResourceUtil at runtime.
        otherLoginView.setBackgroundResource(ResourceUtil.getDrawableId(context, "jg_login_btn_bg"));
        // The button is 80 by 26 dp; LayoutParams take pixels, so dip2px converts the size for the
        // current screen.
        RelativeLayout.LayoutParams layoutParamsOither = new RelativeLayout.LayoutParams(dip2px(context,80), dip2px(context,26));
        layoutParamsOither.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        final ImageView loadingView = new ImageView(context);
        loadingView.setImageResource(ResourceUtil.getDrawableId(context, "umcsdk_load_dot_white"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);

        Animation operatingAnim = AnimationUtils.loadAnimation(context, ResourceUtil
                .getAnimId(context,"umcsdk_anim_loading"));
        //添加其他登录方式到授权页
        layoutParamsOither.setMargins(0, dip2px(context, 200), 0, 0);

        // The 200 dp top margin set just above moves the button down from the top of its
        // container, and the earlier rule centers it horizontally.
        otherLoginView.setLayoutParams(layoutParamsOither);

        // The privacy state starts accepted and its checkbox is hidden, so the user is never asked
        // to tick it. The two links are the ones login stored, and setDialogTheme presents the
        // page as a 320 by 240 dialog.
        portraitConfigBuilder.setAuthBGImgPath("jg_login_bg")
                .setLogoHidden(true)//隐藏logo
                .setNumberColor(0XFF333333)
                .setNumFieldOffsetY(40)
                .setNumberSize(26)//设置号码字体大小
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnOffsetY(100)
                .setLogBtnWidth(260)
                .setLogBtnHeight(40)
                .setLogBtnImgPath("jg_login_btn_normal")
                .setAppPrivacyOne("《网络服务协议》", agreementUrl)
                .setAppPrivacyTwo("《隐私政策》", policyUrl)
                .setAppPrivacyColor( 0XFF666666, 0XFF0085D0)
                .setPrivacyState(true)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyTextSize(10)
                .setPrivacyTextWidth(240)

                .setPrivacyWithBookTitleMark(true)
                .setPrivacyTopOffsetY(160)
                .setSloganHidden(true)
                .setDialogTheme(320,240,0,0,false)
                //设置loading 视图
                .setLoadingView(loadingView,operatingAnim)
                //checkbox未选中时的自定义Toast
                .enableHintToast(true,Toast.makeText(context,"checkbox未选中，自定义提示",Toast.LENGTH_SHORT))
                .addCustomView(otherLoginView, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(final Context context, View view) {
                        // The page is dismissed before the listener hears of the tap; the
                        // dismissal result is only logged.
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(int code, String content) {
                                Log.d(TAG,"[dismissLoginAuthActivity] code = "+code+" desc = "+content);
                            }
                        });
                        // This is the field, so the tap goes to the listener from the most recent
                        // login call.
                        if(null != listener)
                            listener.onClicked(true);
                    }
                });
        return portraitConfigBuilder.build();

    }

    @Override
    public void addTagsAndAlias(Context context,String mtoken,String channel) {

    }

    // dp 转 px
    public static int dip2px(Context context,float dp){
        // The added 0.5 rounds to the nearest pixel before the cast truncates: at density 1.75, 26
        // dp gives 45.5 + 0.5 = 46.
        float sca= context.getResources().getDisplayMetrics().density;
        return (int) (dp*sca+0.5f);
    }
}
