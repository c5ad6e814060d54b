/*
 * Non-cancelable dialog whose only control is the close button, which gets wired up only when
 * setButtonA has supplied a listener. The listener is read in onInflateView, so setButtonA must be
 * called before inflation. Since the back key cannot cancel the dialog, the listener is the way to
 * dismiss it.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.platformsdk.resource.ResourceUtil;

public class AppForceCloseDialog extends BaseDialog {

    private View installBtn;
    private String apkSize;

    public AppForceCloseDialog(Context context){
        super(context);
        this.setCancelable(false);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceUtil.getResourceId(context,
                "bdp_dialog_app_force_close", "layout"), null);
        installBtn = view.findViewById(ResourceUtil.getResourceId(context,
                "close_btn", "id"));

        // With no listener, the button keeps the visibility set in its layout and has no click
        // handler.
        if (listener != null) {
            installBtn.setOnClickListener(listener);
            installBtn.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private View.OnClickListener listener;
    public AppForceCloseDialog setButtonA(View.OnClickListener listener){
        this.listener = listener;
        return this;
    }
}
