/*
 * Update prompt that shows the download size in colored HTML text, with an install button and a
 * close button. setApkSize, setButtonA and setForce only store values; onInflateView reads them
 * once, so they must be called before inflation. Force mode hides the close button and makes the
 * dialog non-cancelable.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

import java.math.BigDecimal;

public class AppUpdateDialog extends BaseDialog {

    private View closeBtn;
    private TextView txtContent;
    private View installBtn;
    private String apkSize;
    private boolean force = false;

    public AppUpdateDialog(Context context){
        super(context);
    }

    /**
     * 计算文件大小，自动换算单位
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 at each step and stops at the first unit whose value is below 1024. For
        // example, 1536 gives kiloByte 1.5, which ends as "1.50K", and 3145728 gives "3.00M".
        // Values below 1024 keep the raw double, so 500 prints as "500.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the decimal text, and BigDecimal then rounds it half-up to two
            // places, so 1.005 becomes 1.01 instead of suffering binary rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(String.valueOf(teraBytes));
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceUtil.getResourceId(context,
                "bdp_dialog_app_update", "layout"), null);
        txtContent = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
                "content_txt", "id"));
        installBtn = view.findViewById(ResourceUtil.getResourceId(context,
                "install_btn", "id"));
        closeBtn = view.findViewById(ResourceUtil.getResourceId(context,
                "bdp_dialog_app_update_close", "id"));

        StringBuffer buffer = new StringBuffer();
        buffer.append("(资源大小为<font color='#E69153'>");
        buffer.append(apkSize);
        buffer.append("</font>，建议在wifi网络下更新)");
        // Html.fromHtml applies the font tag, so only the size is shown in the accent color.
        txtContent.setText(Html.fromHtml(buffer.toString()));

        if (listener != null) {
            installBtn.setOnClickListener(listener);
            installBtn.setVisibility(View.VISIBLE);
        }

        // The close button always dismisses; in force mode it is hidden below, so this handler
        // cannot be reached.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if(force){
            // Set during inflation, so in force mode the back key also stops dismissing the
            // dialog.
            this.setCancelable(false);
            closeBtn.setVisibility(View.GONE);
        }

        return view;
    }

    private View.OnClickListener listener;
    /**
     * Stores the formatted text, e.g. 2048 bytes as "2.00K".
     */
    public AppUpdateDialog setApkSize(double size){
        apkSize = getFormatSize(size);
        return this;
    }
    public AppUpdateDialog setButtonA(View.OnClickListener listener){
        this.listener = listener;
        return this;
    }
    public AppUpdateDialog setForce(boolean force){
        this.force = force;
        return this;
    }
}
