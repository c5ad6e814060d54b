/*
 * Shows a tip page after an account action succeeds. createView inflates a layout looked up by
 * name through ResourceUtil and keeps references to its title, account, tip and remark text views
 * and its two buttons. onViewCreated gives both buttons the same close action, and
 * onVisibilityChanged fills the texts from the arguments bundle. Both later callbacks use the
 * fields that createView sets, so createView must run first.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;

public final class AccountSuccessTipPage extends BasePage {


    private TextView titleView;
    private ImageView closeButton;

    private TextView accountView;
    private TextView tipView;
    private TextView remarkView;
    private Button okButton;

    public AccountSuccessTipPage(PageHost host) {
        super(host);
    }

    @Override
    public View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(getContext(), "bdp_view_controller_account_success_tip", "layout"), null);
        titleView = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtTitle", "id"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "imgClose", "id"));

        accountView = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtAccount", "id"));
        tipView = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtTip", "id"));
        remarkView = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtRemark", "id"));
        okButton = (Button) view.findViewById(ResourceUtil.getIdentifier(getContext(), "btnOk", "id"));

        return view;
    }

    @Override
    public void onViewCreated(Activity activity, View contentView) {
        // The close image and the OK button share one action, host.finishAll, so either one
        // dismisses the page in the same way.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finishAll();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.finishAll();
            }
        });

        super.onViewCreated(activity, contentView);
    }

    @Override
    public void onVisibilityChanged(boolean isNewArgs, Bundle args) {
        // The texts change only when the page is shown with new arguments. On a plain re-show, or
        // with a null bundle, the views keep their earlier text. A key missing from the bundle
        // yields null, which a TextView shows as empty.
        if (isNewArgs && args != null) {
            titleView.setText(args.getString("bundle_key_title"));
            accountView.setText(args.getString("bundle_key_account"));
            tipView.setText(args.getString("bundle_key_tip"));
            remarkView.setText(args.getString("bundle_key_remark"));
        }

        // Base handling runs whether or not the texts were updated.
        super.onVisibilityChanged(isNewArgs, args);
    }
}
