/*
 * Runs the guest account upgrade page: createView inflates the layout and finds its widgets, and
 * onViewCreated builds the phone-bind and phone-register sub-controllers, picks the first sub-view
 * from SwitchConfig's titleStyle and wires the back, close and register buttons. The register
 * button and canGoBack switch the container between the bind and register views, tracked by
 * isRegisterMode and passwordVisible. Both sub-controllers report to onResult, which shows a
 * success dialog, a failure dialog or a toast. createView must run before onViewCreated, since the
 * listeners and view switches use the fields it fills.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.GuestAccountHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.GuestUpgradeFailedDialog;
import com.baidu.platformsdk.widget.GuestUpgradeSuccessDialog;

public final class GuestUpgradeController extends BasePage implements
        LoginResultListener {
    /**
     * These widget fields stay null until createView fills them; onViewCreated, resetBindView and
     * canGoBack dereference them, so none of those may run before the view exists.
     */
    TextView registerText;

    TextView titleText;

    ImageView backButton;

    ImageView closeButton;

    LinearLayout container;

    ImageView topImage;

    /**
     * Starts true; the register button flips it on each click, and canGoBack sets it back to true
     * when leaving register mode.
     */
    boolean passwordVisible = true;

    /**
     * True while the register view is shown; canGoBack uses it to decide whether to go back to
     * binding.
     */
    boolean isRegisterMode;
    /**
     * Both sub-controllers get this page as parent and as LoginResultListener, so their outcomes
     * arrive in onResult.
     */
    private PhoneBindController bindView;
    RegPhoneController registerView;
    private boolean loading = false;
    /**
     * Holds the last parsed titleStyle; 0 selects the bind view, and resetBindView writes 0 back.
     */
    private int guestState = 0;
    /**
     * Upgrade type passed by the caller; onResult compares it with 3 to load the enter-pay text.
     */
    private int upgradeType = 1;

    public GuestUpgradeController(PageHost host, int ty) {
        super(host);
        upgradeType = ty;
    }

    //切换到绑定页
    private void resetBindView() {
        // popTop runs first so any page pushed over this one is removed before the bind view
        // replaces the container contents; the back button is hidden because canGoBack has nothing
        // to undo while isRegisterMode is false.
        host.popTop();
        isRegisterMode = false;
        titleText.setText(ResourceUtil
                .getResourceId(getContext(), "bdp_account_bind_bd_account",
                        "string"));
        topImage.setImageResource(ResourceUtil.getResourceId(getContext(),
                "bdp_icon_baidu", "drawable"));
        backButton.setVisibility(View.INVISIBLE);
        container.removeAllViews();
        container.addView(bindView.getView());
        guestState = 0;


        // Each switch to the bind view records guest_up_pub, so returning from register mode
        // counts again.
        AnalyticsTracker.get(host.activity).track("guest_up_pub");
    }

    @Override
    public final View createView(Activity activity) {
        // Inflates with a null parent, so the root's own layout parameters are not applied here;
        // ids are looked up by name through ResourceUtil at run time.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(
                ResourceUtil.getResourceId(activity,
                        "bdp_view_controller_account_upgrade", "layout"),
                null);

        backButton = (ImageView) rootView.findViewById(ResourceUtil
                .getResourceId(activity, "imgBack", "id"));
        titleText = (TextView) rootView.findViewById(ResourceUtil
                .getResourceId(activity, "txtTitle", "id"));
        topImage = (ImageView) rootView.findViewById(ResourceUtil
                .getResourceId(activity, "img_top", "id"));
        closeButton = (ImageView) rootView.findViewById(ResourceUtil
                .getResourceId(activity, "imgClose", "id"));
        container = (LinearLayout) rootView.findViewById(ResourceUtil
                .getResourceId(activity, "linView", "id"));
        registerText = (TextView) rootView.findViewById(ResourceUtil
                .getResourceId(activity, "txtCreateAccount", "id"));
        return rootView;

    }

    @Override
    public final void onViewCreated(Activity activity, View contentView) {

        // Sub-controllers are created here rather than in the constructor; bindView's view is only
        // requested when resetBindView runs, and registerView builds its view lazily on first use.
        bindView = new PhoneBindController(this, this);
        registerView = new RegPhoneController(this, this);

        container.removeAllViews();


        // titleStyle is parsed as an integer, so a non-numeric value throws NumberFormatException;
        // an empty value or any number other than 0 leaves the container empty after
        // removeAllViews.
        String titleStyle = SwitchConfig.SingletonHolder.INSTANCE.titleStyle;
        if (!TextUtils.isEmpty(titleStyle)) {
            guestState = Integer.parseInt(titleStyle);
            if (guestState == 0) {
                resetBindView();
            }
        }


        // The back button goes through canGoBack and ignores its boolean result.
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                canGoBack();
            }
        });

        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                //如果强制游客升级，不允许关闭
                if (VisitorBindActivity
                        .showIsGuestforbidNote(GuestUpgradeController.this
                                .getContext())) {
                    return;
                }
                host.finishAll();
            }
        });

        registerText.setText(ResourceUtil.getResourceId(host.activity,
                "bdp_account_username_register", "string"));
        registerText
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {

                        // Worked case with rotateShow "1" and passwordVisible true: the flag
                        // becomes false, isRegisterMode becomes true, the register view replaces
                        // the bind view, back shows, close hides, and the register button gets the
                        // reg_user_name text and is hidden. Any other rotateShow value still flips
                        // the flag and hides the button without changing the view.
                        int index = 0;
                        if (passwordVisible) {

                            passwordVisible = !passwordVisible;
                            String rotateShow = SwitchConfig.SingletonHolder.INSTANCE
                                    .rotateShow;
                            if (!TextUtils.isEmpty(rotateShow)) {
                                // As with titleStyle, a non-numeric rotateShow throws
                                // NumberFormatException from this click handler.
                                index = Integer.parseInt(rotateShow);

                                if (index == 1) {
                                    // popTop and the container replacement mirror resetBindView,
                                    // but isRegisterMode is set so canGoBack knows to return to
                                    // binding.
                                    host.popTop();
                                    isRegisterMode = true;
                                    titleText.setText(ResourceUtil
                                            .getResourceId(getContext(),
                                                    "bdp_account_reg_by_phone_baidu",
                                                    "string"));
                                    topImage.setImageResource(ResourceUtil
                                            .getResourceId(getContext(),
                                                    "bdp_icon_baidu",
                                                    "drawable"));
                                    backButton.setVisibility(View.VISIBLE);
                                    closeButton.setVisibility(View.INVISIBLE);
                                    container.removeAllViews();
                                    // 注册视图按需创建
                                    if (registerView.rootView == null) {
                                        registerView.initView();
                                    }
                                    container
                                            .addView(registerView.rootView);
                                }
                            }
                            registerText.setText(ResourceUtil.getResourceId(
                                    host.activity,
                                    "bdp_account_reg_user_name",
                                    "string"));
                            // The button is hidden until canGoBack shows it again with passwordVisible
                            // back to true.
                            registerText.setVisibility(View.GONE);

                            return;
                        }
                        // Reached when the click arrives with passwordVisible false: the flag goes
                        // back to true and the button text follows rotateShow, 1 for the use_bd
                        // text and 2 for the use_dkphone text; other values keep the current text.
                        passwordVisible = !passwordVisible;

                        String rotateShow = SwitchConfig.SingletonHolder.INSTANCE
                                .rotateShow;

                        if (!TextUtils.isEmpty(rotateShow)) {

                            index = Integer.parseInt(rotateShow);


                            switch (index) {
                                case 1:
                                    registerText.setText(ResourceUtil
                                            .getResourceId(host.activity,
                                                    "bdp_account_reg_user_use_bd",
                                                    "string"));
                                    break;
                                case 2:
                                    registerText.setText(ResourceUtil
                                            .getResourceId(host.activity,
                                                    "bdp_account_reg_user_use_dkphone",
                                                    "string"));
                                    break;
                            }

                        }
                    }
                });
    }

    @Override
    public final void onResult(int resultCode, final String message) {
        if (resultCode == 0) {
            AnalyticsTracker.get(host.activity).track("guest_up_pub_suc");

            final String loginMessage = host.activity
                    .getString(ResourceUtil.getResourceId(getContext(),
                            "bdp_account_auto_logining", "string"));
            String payToastText = null;

            if (upgradeType == 3) {
                payToastText = host.activity.getString(ResourceUtil
                        .getResourceId(getContext(),
                                "bdp_account_enter_pay", "string"));
            }

            final GuestUpgradeSuccessDialog dialog = new GuestUpgradeSuccessDialog(
                    host.activity);
            // The success dialog is not cancelable, so back and outside taps cannot dismiss it;
            // the page finishes with result 0 and the passport login text only when the dialog is
            // dismissed through its own controls.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    GuestUpgradeController.this
                            .finishWithResult(
                                    0,
                                    GuestUpgradeController.this
                                            .getContext()
                                            .getString(
                                                    ResourceUtil
                                                            .getResourceId(
                                                                    getContext(),
                                                                    "bdp_passport_login",
                                                                    "string")));
                }
            });

            dialog.show();

        } else if (resultCode == 80011 || resultCode == 80012) {
            final GuestUpgradeFailedDialog d = new GuestUpgradeFailedDialog(
                    host.activity);


            // Only outside taps are blocked here; the account-change and close buttons just
            // dismiss the dialog and leave this page open.
            d.setCanceledOnTouchOutside(false);
            d.setContent(message);
            d.setAccountChangeListener(true,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });

            d.setAccountLoginListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses, broadcasts the login and, if LoginManager holds a logoutCallback,
                    // starts an asynchronous guest login whose result is forwarded to that
                    // callback; finishWithResult then runs right away with 0, without waiting for
                    // loginAsync.
                    d.dismiss();
                    LoginManager.broadcastLogin(GuestUpgradeController.this.getContext());
                    if (LoginManager.InstanceHolder.instance.logoutCallback != null) {
                        GuestAccountHelper.init();
                        GuestAccountHelper.loginAsync(host.activity,
                                new ICallback<Void>() {
                                    @Override
                                    public void onCallback(
                                            int resultCode,
                                            String message, Void data) {
                                        LoginManager.InstanceHolder.instance.logoutCallback
                                                .onCallback(resultCode, message,
                                                        data);
                                    }
                                });

                    }
                    GuestUpgradeController.this
                            .finishWithResult(
                                    0,
                                    GuestUpgradeController.this
                                            .getContext()
                                            .getString(
                                                    ResourceUtil
                                                            .getResourceId(
                                                                    getContext(),
                                                                    "bdp_passport_login",
                                                                    "string")));
                }
            });

            d.setColseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.show();
        } else {
            ToastUtil.show(getContext(), message);
        }

    }


    @Override
    public final void onVisibilityChanged(boolean show, Bundle data) {
        // Only a show triggers refreshPage; hiding does nothing and data is ignored.
        if (show) {
            refreshPage();
        }
    }

    // onViewCreated already shows the view that titleStyle selects, so the first show has nothing
    // left to set.
    private void refreshPage() {
    }

    /**
     * With the guest-forbid note shown it returns true and nothing changes; in register mode it
     * restores the register button to the fast_play text with passwordVisible true, shows close
     * again and, when titleStyle parses to 0, switches back to the bind view, then returns true.
     * Outside register mode it returns false.
     */
    @Override
    public final boolean canGoBack() {
        //如果强制游客升级，不允许关闭
        if (VisitorBindActivity
                .showIsGuestforbidNote(this.getContext())) {
            return true;
        }

        if (isRegisterMode) {

            if (registerText != null) {
                passwordVisible = true;
                registerText.setText(ResourceUtil.getResourceId(host.activity,
                        "bdp_account_fast_play", "string"));
                registerText.setVisibility(View.VISIBLE);
            }

            closeButton.setVisibility(View.VISIBLE);
            // isRegisterMode is cleared only inside resetBindView, so with titleStyle empty or not
            // 0 the page stays in register mode and the next call repeats this branch.
            String titleStyle = SwitchConfig.SingletonHolder.INSTANCE.titleStyle;
            if (!TextUtils.isEmpty(titleStyle)) {
                guestState = Integer.parseInt(titleStyle);
                if (guestState == 0) {
                    resetBindView();
                }
            }
            return true;
        }
        return false;
    }


}
