/*
 * Shows the set-pay-password form: a password field capped at 16 characters, a show-password check
 * box, and next and skip buttons. The constructor picks the layouts by name, fillContent finds the
 * views and adds the length cap, and onAfterInflate sets texts and wires listeners. fillContent
 * must therefore run before onAfterInflate, or the view fields are still null. Next passes a
 * trimmed password of 6 to 16 characters to the controller's listener, skip calls the listener's
 * skip method, and with no listener set both do nothing.
 */
package com.baidu.platformsdk.pay.setpassword;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.paycenter.PayCenterContentPage;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class SetPayPasswordPage extends PayCenterContentPage {
    private View bodyView;
    private TextView accountTipsView;
    private EditText pwdInput;
    private CheckBox showPwdCheckBox;
    private Button nextButton;
    private Button skipButton;
    private TextView skipVerifyTipsView;

    private SetPayPasswordController setPasswordController;

    /**
     * The controller is kept as setPasswordController so the click handler can reach its listener
     * field.
     */
    public SetPayPasswordPage(PageHost pageHost, SetPayPasswordController controller) {
        super(pageHost, controller);
        setPasswordController = controller;

        // Layout ids are looked up by resource name here, so activity must already be set by the
        // super constructor.
        extraLayoutId = ResourceUtil.getResourceId(activity,
                "bdp_paycenter_layout_paymode_paypwd_tips", "layout");
        contentLayoutId = ResourceUtil.getResourceId(activity, "bdp_paycenter_paycontent_set_verify_baidubean_pwd", "layout");
    }

    @Override
    public void onBeforeInflate() {

    }

    @Override
    public void fillContent(ViewGroup contentView) {
        accountTipsView = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity,
                "bdp_paycenter_tv_account_tips", "id"));
        pwdInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity,
                "bdp_paycenter_et_pwd_input", "id"));
        showPwdCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getResourceId(activity,
                "bdp_paycenter_cb_show_pwd", "id"));
        nextButton = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity,
                "bdp_paycenter_btn_next", "id"));
        skipButton = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity,
                "bdp_paycenter_btn_skp", "id"));
        skipVerifyTipsView = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity,
                "bdp_paycenter_tv_po_skip_verify_pwd_tips", "id"));

        // The highlight covers a fixed range, characters 0 up to 5, whatever the localized tip
        // text is.
        PayViewUtils.setForegroundSpanRange(skipVerifyTipsView,
                ResourceLookup.getString(activity, "bdp_paycenter_tips_skip_verify_pwd"),
                ResourceLookup.getColor(activity, "bdp_color_ff3300"), 0, 5);

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Cap the password input at 16 characters
            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 20 characters keeps the first 16 and puts the cursor at the
                // end. setText calls afterTextChanged again, but the text is then exactly 16 long,
                // so it stops there.
                if (s.toString().length() > (int)16) {
                    pwdInput.setText(s.toString().subSequence(0, (int)16));
                    pwdInput.setSelection((int)16);
                }
            }
        });
    }

    @Override
    public void bindContent(ViewGroup contentView) {
        // In portrait the body is hidden but keeps its space; bodyView is never assigned in this
        // class, so without the null check the set-pay-password job stops with a
        // NullPointerException as its page opens (PayCenterTest.setPayPasswordRefuses...).
        if (!landscapeLayout && bodyView != null)
            bodyView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onAfterInflate() {
        setTitle(ResourceLookup.getString(activity, "bdp_paycenter_tips_title_set_pwd"));
        accountTipsView.setText(ResourceLookup.getString(activity, "bdp_paycenter_tips_set_pwd_account_info"));
        pwdInput.setHint(ResourceLookup.getString(activity, "bdp_paycenter_tips_set_pwd"));
        pwdInput.setHintTextColor(ResourceLookup.getColor(activity, "bdp_color_text_hint"));
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it.
                pwdInput.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            }
        });

        ButtonClickListener listener = new ButtonClickListener();
        nextButton.setOnClickListener(listener);
        skipButton.setOnClickListener(listener);

        // Set after the listener is attached, so if this changes the state the listener applies
        // the visible-password input type.
        showPwdCheckBox.setChecked(true);
    }

    @Override
    public int getLandscapeLayoutId() {
        return ResourceUtil.getResourceId(activity, "bdp_paycenter_pay_body_landscape", "layout");
    }

    @Override
    public int getPortraitLayoutId() {
        return ResourceUtil.getResourceId(activity, "bdp_paycenter_pay_body", "layout");
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /**
     * One listener instance serves both buttons and tells them apart by identity.
     */
    final class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            throttleClick(v);

            if (v == nextButton) {
                // Trimmed, so leading and trailing spaces neither count toward the length nor
                // reach the listener.
                String pwd = pwdInput.getText().toString().trim();

                boolean checked = true;
                if (TextUtils.isEmpty(pwd)) {
                    checked = false;
                    PayViewUtils.showToastRes(activity, "bdp_paycenter_tips_input_pwd_null_error");
                } else if (pwd.length() < 6 || pwd.length() > 16) {
                    checked = false;
                    PayViewUtils.showToastRes(activity, "bdp_paycenter_tips_input_pwd_len_error");
                }

                if (checked) {
                    // With no listener set, a valid password is accepted silently and nothing
                    // happens.
                    if (setPasswordController.listener != null) {
                        setPasswordController.listener.setPayPassword(pwd);
                    }
                }
            } else if (v == skipButton) {
                if (setPasswordController.listener != null) {
                    setPasswordController.listener.skipSetPayPassword();
                }
            }
        }
    }
}
