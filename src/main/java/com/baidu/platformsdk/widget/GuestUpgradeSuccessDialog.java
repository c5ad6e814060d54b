/*
 * Confirmation dialog shown after a successful guest upgrade, where both the OK button and the
 * close control dismiss it. The window width follows the same orientation rule as the other guest
 * dialogs, and the back key is ignored.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;

public class GuestUpgradeSuccessDialog extends BaseDialog {

    private String content;
    private View btn_ok;
    private View dialog_close;
    private View.OnClickListener close_listener;
    private boolean visible;

    public GuestUpgradeSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceUtil.getResourceId(context,
                "bdp_dialog_visitor_bind_suc", "layout"), null);
        btn_ok = view.findViewById(ResourceUtil.getResourceId(
                context, "btn_ok", "id"));
        dialog_close = view.findViewById(ResourceUtil.getResourceId(context,
                "dialog_close", "id"));
        // Created during inflation and overwriting any earlier value, because both controls need
        // the same dismiss action and the class has no setter for it.
        close_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btn_ok.setOnClickListener(close_listener);
        dialog_close.setOnClickListener(close_listener);

        return view;
    }

    @Override
    public void onScreenOrientationChanged() {
        // Orientation 1 uses the screen width and 0 the screen height, each less twice the 15dp
        // margin; any other value leaves the width at 0.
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

    public GuestUpgradeSuccessDialog setContent(String content){
        this.content = content;
        return this;
    }
    /**
     * Empty override: the dialog closes only through OK or close.
     */
    @Override
    public void onBackPressed() {

    }
}
