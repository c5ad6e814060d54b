/*
 * Non-cancelable download progress dialog built with a custom style. updateProcess writes the
 * percentage into both the label and the progress bar.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

public class DownloadApkDialog extends BaseDialog {

    private Object sync = new Object();
    private ProgressBar progressBar;
    private TextView txtDes;
    private String des;
    private int loadingCount;

    public DownloadApkDialog(Context context) {
        super(context, ResourceUtil.getResourceId(
                context, "bdp_dialog_style", "style"));
        this.setCancelable(false);// 点不掉
        // Touches outside the window also leave the dialog open, so it closes only when the code
        // dismisses it.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(),
                "bdp_dialog_download_app_loading", "layout"), null);
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getResourceId(getContext(),
                "progressBar", "id"));
        txtDes = (TextView) view.findViewById(ResourceUtil.getResourceId(getContext(),
                "txtDes", "id"));

        return view;
    }

    /**
     * The null checks let this run before inflation without failing, but values sent then are not
     * kept. With process 42, the label reads the bd_downloading string followed by "(42%)".
     */
    public void updateProcess(int process) {
        if (null != txtDes) {
            txtDes.setText(getContext().getString(
                    ResourceUtil.getResourceId(getContext(), "bd_downloading",
                            "string"))
                    + "(" + process + "%)");
        }
        if (null != progressBar) {
            progressBar.setProgress(process);
        }
    }
}
