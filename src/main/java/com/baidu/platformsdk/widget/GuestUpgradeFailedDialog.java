/*
 * Dialog shown after a failed guest-account upgrade, with change-account, account-login and close
 * controls. The setters only store listeners and flags; onInflateView attaches them, so they must
 * be called before inflation. The back key is ignored, and onScreenOrientationChanged sizes the
 * window width from the screen dimension chosen by the orientation value.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;

public class GuestUpgradeFailedDialog extends BaseDialog {

    private Button btn_change_account;
    private View.OnClickListener change_account_listener;
    private Button btn_account_login;
    private View.OnClickListener account_login_listener;
    private ImageView imgClose;
    private View.OnClickListener close_listener;
    private String content;
    /**
     * Read once in onInflateView to show or remove the change-account button.
     */
    private boolean visible = true;//false不可见，true可见

    public GuestUpgradeFailedDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceUtil.getResourceId(context,
                "bdp_dialog_visitor_bind_fail", "layout"), null);
        btn_change_account = (Button) view.findViewById(ResourceUtil.getResourceId(
                context, "btn_change_account", "id"));
        btn_account_login = (Button) view.findViewById(ResourceUtil.getResourceId(context,
                "btn_account_login", "id"));
        imgClose = (ImageView) view.findViewById(ResourceUtil.getResourceId(context,
                "imgClose", "id"));

        btn_change_account.setOnClickListener(change_account_listener);
        // GONE removes the button from the layout, so no empty space is left for it.
        btn_change_account.setVisibility(visible ? View.VISIBLE : View.GONE);
        btn_account_login.setOnClickListener(account_login_listener);
        imgClose.setOnClickListener(close_listener);

        return view;
    }

    @Override
    public void onScreenOrientationChanged() {
        // Value 1 uses the screen width and 0 uses the screen height, with the 15dp margin taken
        // off each side. A 1080px dimension with a 45px margin gives 990. Any other value leaves
        // the width at 0.
        int orientation = DisplayUtils.getScreenOrientation(context);
        int width = 0;
        int margin = DisplayUtils.dp2px(context, 15);
        if (orientation == 1) {
            width = DisplayUtils.getScreenWidth(context) - margin*2;
        }else if(orientation == 0){
            width = DisplayUtils.getScreenHeight(context) - margin*2;
        }

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public GuestUpgradeFailedDialog setAccountChangeListener(boolean visible, View.OnClickListener listener){
        this.change_account_listener = listener;
        this.visible = visible;
        return this;
    }
    public GuestUpgradeFailedDialog setAccountLoginListener(View.OnClickListener listener){
        this.account_login_listener = listener;
        return this;
    }
    public GuestUpgradeFailedDialog setColseListener(View.OnClickListener listener){
        this.close_listener = listener;
        return this;
    }
    public GuestUpgradeFailedDialog setContent(String content){
        this.content = content;
        return this;
    }

    /**
     * Empty override: back does nothing, so the dialog closes only through its buttons' listeners.
     */
    @Override
    public void onBackPressed() {

    }
}
