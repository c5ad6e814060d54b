/*
 * Dialog for entering the payment password. createView inflates the layout, wires every control to
 * this dialog's onClick and builds the input hint from amountText. Confirm passes the trimmed,
 * non-empty password to the listener and leaves the dialog open. The find-password link calls the
 * listener's onCancel, and close or cancel dismiss the dialog. showFindPwd and amountText are read
 * when the view is built, and setAmountText also updates an already built hint.
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.paycenter.PayCenterDialog;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.ResourceLookup;

public final class PayPwdDialog extends PayCenterDialog {
    EditText pwdInput;
    TextView findPwdView;
    PasswordListener listener;
    /**
     * Read only in createView, so it must be set before the view is built, and it has no effect
     * afterwards.
     */
    boolean showFindPwd = false;
    private Button cancelButton;
    private Button confirmButton;
    private ImageView closeIcon;
    private String amountText;
    /**
     * Holds the untrimmed input captured at the last dismiss.
     */
    String pwdText;

    public PayPwdDialog(Context context) {
        super(context);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getId(context, "bdp_paycenter_layout_dialog_verify_paypwd", "layout"), null);
        closeIcon = ((ImageView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_dialog_iv_close", "id")));
        cancelButton = ((Button) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_cancel", "id")));
        confirmButton = ((Button) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_pay", "id")));
        findPwdView = ((TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_find_pwd", "id")));
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the find-password link is drawn underlined.
        // setFlags replaces all the paint's other flags as well.
        findPwdView.getPaint().setFlags(8);

        // When hidden, the link is INVISIBLE rather than GONE, so it still takes up its layout
        // space.
        findPwdView.setVisibility(showFindPwd ? View.VISIBLE : View.INVISIBLE);
        pwdInput = ((EditText) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_input", "id")));
        // If amountText has not been set yet, the hint is formatted with null.
        String hint = String.format(ResourceLookup.getString(context, "bdp_paycenter_hint_input_pay_pwd"), amountText);
        pwdInput.setHint(hint);
        int color = ResourceLookup.getColor(getContext(), "bdp_color_text_hint");
        pwdInput.setHintTextColor(color);
        closeIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        findPwdView.setOnClickListener(this);
        closeIcon.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public final boolean isFixedWidth() {
        return false;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // The typed text is saved before the field is cleared, so the dialog reopens empty.
        pwdText = pwdInput.getText().toString();
        pwdInput.setText("");
    }

    public final void setAmountText(String amount) {
        amountText = amount;
        // Before createView has run, only the text is stored, and createView uses it later.
        if (pwdInput != null) {
            String hint = String.format(ResourceLookup.getString(context, "bdp_paycenter_hint_input_pay_pwd"), amountText);
            pwdInput.setHint(hint);
            int color = ResourceLookup.getColor(context, "bdp_color_text_hint");
            pwdInput.setHintTextColor(color);
        }
    }

    @Override
    public final void onClick(View view) {
        // Clicks that are too close together are dropped before any branch runs.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (view == closeIcon || view == cancelButton) {
            dismiss();
            if (pwdInput != null) {
                // dismiss has already cleared the field, so this second clear has no further
                // effect.
                pwdInput.setText("");
            }
        } else if (view == confirmButton) {
            String password = this.pwdInput.getText().toString().trim();
            boolean temp;
            // A password of only spaces trims to empty and gets the empty-password toast.
            if (TextUtils.isEmpty(password)) {
                temp = false;
            } else {
                temp = true;
            }

            if (!temp) {
                PayViewUtils.showToastRes(context, "bdp_paycenter_tips_input_verify_pwd_null");
            } else if (listener != null) {
                // The dialog is not dismissed here, so closing it on success is up to the
                // listener.
                listener.onPasswordEntered(password);
            }
        } else if (view == findPwdView) {
            if (listener != null) {
                this.listener.onCancel();
            }
        }
    }
}
