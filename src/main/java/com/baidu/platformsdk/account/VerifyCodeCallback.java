/*
 * Handles the reply to CheckPhoneController's verification-code request. Success shows the sent
 * tip and starts the countdown whose stop later re-enables the button. When security info came
 * back, it also shows that info as the bound phone and keeps it as oldPhone for the next step.
 * Failure restores the button at once and shows the message.
 */
package com.baidu.platformsdk.account;

import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.login.SecurityInfo;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * verify code callback
 */
final class VerifyCodeCallback implements ICallback {
    final CheckPhoneController controller;
    VerifyCodeCallback(CheckPhoneController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void onCallback(int errorCode, String msg, Object data) {
        SecurityInfo securityInfo = (SecurityInfo) data;

        if (errorCode == 0) {
            controller.sentTip.setVisibility(View.VISIBLE);
            new CheckPhoneController.VerifyCodeCountdown(controller).start();

            if(securityInfo != null) {
                // oldPhone is what the next step puts in the bundle as the old phone number.
                controller.oldPhone = securityInfo.info;
                controller.bindedPhone.setText(controller.oldPhone);
                controller.bindedPhoneLayout.setVisibility(View.VISIBLE);
                controller.desc.setVisibility(View.GONE);
            }
        } else {
            controller.getCodeButton.setEnabled(true);
            controller.getCodeButton.setText(ResourceUtil.getResourceId(controller.getContext(), 
                    "bdp_account_bind_phone_check_phone_verifycode_get", "string"));
            ToastUtil.show(controller.getContext(), msg);
        }
    }
}
