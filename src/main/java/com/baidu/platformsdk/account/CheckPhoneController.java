/*
 * Shows the page where the user proves control of the already bound phone before binding a new
 * one. Tapping the get-code button starts UserTasks.queryStatus with a VerifyCodeCallback, which
 * fills in the bound number and starts VerifyCodeCountdown. The code field drives the clear icon
 * and the next button. Next submits the code with UserTasks.submitSecurityCode and, on success,
 * pushes BindPhoneController with the old phone and code in the page bundle. Views are looked up
 * in createView and wired in onViewCreated, so that order is required.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.login.dialog.PeriodicHandler;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 检查手机是否绑定
 * check whether phone binded
 */
public final class CheckPhoneController extends BasePage {

    /**
     * These views and oldPhone are package-visible because VerifyCodeCallback updates them
     * directly.
     */
    TextView desc;
    LinearLayout bindedPhoneLayout;
    TextView bindedPhone;
    Button getCodeButton;
    TextView sentTip;
    private EditText codeInput;
    private ImageView clearButton;
    private Button nextButton;
    /**close button*/
    private ImageView closeImage;
    /**old phone*/
    String oldPhone;
    /**old code*/
    private String oldCode;

    /*
     * 获取验证码倒计时
     */
    static final class VerifyCodeCountdown extends PeriodicHandler {
        /**
         * @param controller 控制器
         */
        public VerifyCodeCountdown(CheckPhoneController controller) {
            super(controller);
        }
        /**
         * countdown tick
         * @param controller 控制器
         * @param seconds 秒
         */
        @Override
        public final void onTick(Object controller, int seconds) {
            CheckPhoneController _this = (CheckPhoneController) controller;
            // Stops once the count reaches 60 or the activity is finishing, so no text is set on a
            // closing activity.
            if (seconds >= 60 || _this.host.activity.isFinishing()) {
                stop();
            } else {
                // The label shows the remaining count, 60 minus the ticks so far; at seconds 15 it
                // shows 45.
                _this.getCodeButton.setText(_this.getContext().getString(ResourceUtil.getResourceId(
                        _this.getContext(), 
                        "bdp_account_bind_phone_check_phone_verifycode_reget", 
                        "string"), 60 - seconds));
            }
        }


        @Override
        public final void onStop(Object controller) {
            CheckPhoneController _this = (CheckPhoneController) controller;

            // Stopping, whether at 60 or early, restores the get-code label, re-enables the button
            // and hides the sent tip.
            _this.getCodeButton.setText(ResourceUtil.getResourceId(_this.getContext(), 
                    "bdp_account_bind_phone_check_phone_verifycode_get", "string"));
            _this.getCodeButton.setEnabled(true);

            _this.sentTip.setVisibility(View.INVISIBLE);
        }
    }

    public CheckPhoneController(PageHost host) {
        super(host);
    }

    @Override
    public final View createView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated without a parent, and resource ids are resolved by name at run
        // time, so the layout and ids must exist under these names.
        View view = inflater.inflate(ResourceUtil.getResourceId(
                getContext(), "bdp_view_controller_account_bind_phone_check_phone", "layout"), null);

        closeImage = (ImageView) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "imgClose", "id"));
        desc = (TextView) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "txtDes", "id"));
        bindedPhoneLayout = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "linBindedPhone", "id"));
        bindedPhone = (TextView) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "txtBindedPhone", "id"));
        getCodeButton = (Button) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "btnGetVerifycode", "id"));
        sentTip = (TextView) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "txtSentTip", "id"));
        codeInput = (EditText) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "edtVerifycode", "id"));
        clearButton = (ImageView) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "imgVerifycodeDel", "id"));
        nextButton = (Button) view.findViewById(ResourceUtil.getResourceId(
                getContext(), "btnNext", "id"));
        return view;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing goes back through the host without sending anything.
                host.goBack();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only a true return from queryStatus disables the button and shows the getting
                // label; a false return leaves it enabled and shows the invalid-token toast. Once
                // disabled, the button is re-enabled by VerifyCodeCallback on failure or by the
                // countdown's onStop.
                if (UserTasks.queryStatus(getContext(), new VerifyCodeCallback(CheckPhoneController.this))) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(ResourceUtil.getResourceId(getContext(), 
                            "bdp_account_bind_phone_check_phone_verifycode_getting", 
                            "string"));
                } else {
                    ToastUtil.show(getContext(), ResourceUtil.getResourceId(
                            getContext(), "bdp_error_token_invalid", "string"));
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is callback, do nothing
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method is callback, do nothing
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has focus and text; the focus listener
                // below applies the same rule when focus changes.
                if (codeInput.isFocused() && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }

                updateNextButton();
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && codeInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides the icon and disables
                // next.
                codeInput.setText("");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The code is kept in a field because the async callback reads it later to put it
                // in the bundle.
                oldCode = codeInput.getText().toString();

                if (TextUtils.isEmpty(oldCode)) {
                    ToastUtil.show(getContext(), ResourceUtil.getResourceId(
                            getContext(), "bdp_error_empty_verifycode", "string"));
                    codeInput.requestFocus();
                } else {
                    boolean result = UserTasks.submitSecurityCode(getContext(), oldCode, 
                            new ICallback() {
                                @Override
                                public void onCallback(int errorCode, String msg, Object data) {
                                    // The loading dialog is hidden before either outcome is
                                    // handled.
                                    hideLoading();
                                    if (errorCode == 0) {
                                        Bundle bundle;

                                        // Reuses the page's saved bundle when present, so its
                                        // existing entries travel on to BindPhoneController along
                                        // with the three keys below.
                                        if (savedState != null) {
                                            bundle = savedState;
                                        } else {
                                            bundle = new Bundle();
                                        }

                                        // Binding type 2 is passed to BindPhoneController.
                                        // oldPhone is set only once VerifyCodeCallback has
                                        // received security info; otherwise it is null.
                                        bundle.putInt("bundle_key_binding_type", 2);
                                        bundle.putString("bundle_key_old_phone_no", oldPhone);
                                        bundle.putString("bundle_key_old_phone_code", oldCode);
                                        pushController(new BindPhoneController(host), bundle);
                                    } else {
                                        ToastUtil.show(getContext(), msg);
                                    }
                                }
                            });

                    // The loading dialog appears only when the submit call returned true.
                    if (result) {
                        showLoadingRes(ResourceUtil.getResourceId(
                                getContext(), "bdp_dialog_loading_verify", "string"));
                    }
                }
            }
        });

        // Sets the initial enabled state, since the text watcher runs only on later edits.
        updateNextButton();

        super.onViewCreated(activity, view);
    }

    private void updateNextButton() {
        // Next is enabled only when the code is non-empty; the click handler still checks for
        // empty text.
        boolean enable = !TextUtils.isEmpty(codeInput.getText().toString());
        nextButton.setEnabled(enable);
    }
}
