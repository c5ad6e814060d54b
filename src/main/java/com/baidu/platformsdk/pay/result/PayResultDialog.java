/*
 * Modal result dialog showing a title, then either a tip message or an activity text, and a back
 * button whose click listener is supplied by the caller. The constructor only stores its
 * arguments. The views are looked up and filled in onInflateView according to the PayResult value.
 * When the orientation changes, the window width is fixed at 278dp. Because cancelling and the
 * back key are both disabled, leaving the dialog goes through the back button's listener.
 */
package com.baidu.platformsdk.pay.result;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.BaseDialog;

public final class PayResultDialog extends BaseDialog {
    private TextView titleView;
    private TextView tipView;
    private TextView activityView;
    private Button backButton;

    private PayResult resultType;
    private Spannable message;
    private String activityText;
    private View.OnClickListener clickListener;

    /**
     * message appears in the tip view for success without activity text and for the failure-type
     * results. A non-empty activityText switches success and submit to the activity view instead.
     */
    public PayResultDialog(Context context, PayResult resultType, Spannable message, String activityText, View.OnClickListener clickListener) {
        super(context, ResourceUtil.getId(context, "bdp_pay_result_dialog_style", "style"));
        this.resultType = resultType;
        this.message = message;
        this.activityText = activityText;
        this.clickListener = clickListener;
        // Together with the empty onBackPressed, this stops both the back key and an outside touch
        // from closing the dialog.
        this.setCancelable(false);
    }

    // 屏蔽返回键
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final View onInflateView(LayoutInflater inflater) {
        // The layout and view ids are resolved by name through ResourceUtil, so each name here
        // must exist as a resource of the stated type.
        View mContentView = inflater.inflate(
                ResourceUtil.getId(context, "bdp_dialog_pay_result_notify", "layout"), null);

        titleView = (TextView) mContentView.findViewById(ResourceUtil.getId(
                context, "txt_type", "id"));

        tipView = (TextView) mContentView.findViewById(ResourceUtil.getId(
                context, "txt_tip", "id"));

        activityView = (TextView) mContentView.findViewById(ResourceUtil.getId(
                context, "txt_activity", "id"));

        backButton = (Button) mContentView.findViewById(ResourceUtil.getId(
                context, "btn_back", "id"));

        // Every branch, including default, attaches clickListener to the back button. The default
        // branch leaves the layout's own title and tip text in place.
        switch (resultType) {
            case success:
                titleView.setTextColor(Color.parseColor("#ff333333"));
                titleView.setText(ResourceUtil.getId(context, "bdp_paycenter_pay_result_notify_success", "string"));
                if (TextUtils.isEmpty(activityText)) {
                    tipView.setVisibility(View.VISIBLE);
                    activityView.setVisibility(View.GONE);
                    tipView.setText(message);
                } else {
                    // A message with code 42 is posted whenever activity text is shown, in both
                    // the success and the submit branches.
                    MessageUtils.post(getContext(), MessageCodes.of(42));
                    tipView.setVisibility(View.GONE);
                    activityView.setVisibility(View.VISIBLE);
                    activityView.setText(activityText);
                }

                backButton.setOnClickListener(clickListener);
                break;

            // fail, cancel and notSupport share one failure title. Tip and activity visibility are
            // not changed here, so the layout's defaults apply.
            case fail:
            case cancel:
            case notSupport:
                titleView.setTextColor(Color.parseColor("#ff333333"));
                titleView.setText(ResourceUtil.getId(context, "bdp_paycenter_pay_result_notify_fail", "string"));
                tipView.setText(message);

                backButton.setOnClickListener(clickListener);
                break;

            // submit shows a fixed resource tip instead of message. When activity text is present,
            // it also switches to a separate title resource.
            case submit:
                titleView.setTextColor(Color.parseColor("#ff333333"));
                if (TextUtils.isEmpty(activityText)) {
                    titleView.setText(ResourceUtil.getId(context, "bdp_paycenter_pay_result_notify_submit", "string"));
                    tipView.setVisibility(View.VISIBLE);
                    activityView.setVisibility(View.GONE);
                    tipView.setText(ResourceUtil.getId(context, "bdp_paycenter_pay_result_notify_submit_tip", "string"));
                } else {
                    MessageUtils.post(getContext(), MessageCodes.of(42));
                    titleView.setText(ResourceUtil.getId(context, "bdp_paycenter_pay_result_notify_submit_activity", "string"));
                    tipView.setVisibility(View.GONE);
                    activityView.setVisibility(View.VISIBLE);
                    activityView.setText(activityText);
                }

                backButton.setOnClickListener(clickListener);
                break;

            default:
                backButton.setOnClickListener(clickListener);
                break;
        }

        return mContentView;
    }

    /**
     * Reapplies a 278dp width with wrap-content height, converted to pixels for the current
     * density.
     */
    @Override
    public final void onScreenOrientationChanged() {
        getWindow().setLayout(DisplayUtils.dp2px(context, 278.0F), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
