/*
 * Non-cancelable dialog for a required real-name step, with one button that is wired up only when
 * setButtonA has supplied a listener before inflation. Because back cannot cancel it, that
 * listener has to do the dismissing.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.platformsdk.resource.ResourceUtil;

public class AppForceRealNameDialog extends BaseDialog {

    private View installBtn;
    private String apkSize;

    public static boolean isShow = false;

    public AppForceRealNameDialog(Context context){
        super(context);
        this.setCancelable(false);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceUtil.getResourceId(context,
                "bdp_dialog_app_force_realname", "layout"), null);
        installBtn = view.findViewById(ResourceUtil.getResourceId(context,
                "close_btn", "id"));

        // With no listener, the button keeps its layout visibility and does nothing on click.
        if (listener != null) {
            installBtn.setOnClickListener(listener);
            installBtn.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private View.OnClickListener listener;
    public AppForceRealNameDialog setButtonA(View.OnClickListener listener){
        this.listener = listener;
        return this;
    }
}
