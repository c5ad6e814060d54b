/*
 * Shows a dialog telling the user that permissions were refused, and its one button opens this
 * app's system settings page through the owning activity. onCreate builds a RequestPermissionView,
 * makes its view the dialog content, then hands it the title, the description and a click
 * listener. That listener checks that some activity can handle the settings intent, then either
 * launches it for a result or shows a toast, and dismisses the dialog in both cases.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class PermissionUIDialog extends AlertDialog {
    RequestPermissionView contentView;
    Activity mActivity;
    private String title;

    private String desc;

    /**
     * Passes a null title and description, so initParams keeps the view's built-in default texts.
     */
    protected PermissionUIDialog(Activity activity, int style) {
        this(activity, style, null, null);
    }

    protected PermissionUIDialog(Activity activity, int style, String title, String desc) {
        super(activity, style);
        // Kept so clickOk can start the settings screen for a result on the activity rather than
        // on the dialog context.
        this.mActivity = activity;
        this.title = title;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new RequestPermissionView(this.getContext());
        setContentView(contentView.getView());
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView() {
        contentView.initParams(title, desc, new RequestPermissionView.Listener() {
            @Override
            public void clickOk() {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                // Launches only when at least one activity resolves the intent, so
                // startActivityForResult is never called with nothing to handle it. The result
                // then reaches the activity's onActivityResult with request code 110.
                if (getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    if (mActivity != null) {
                        mActivity.startActivityForResult(intent, 110);
                    }
                } else {
                    Toast.makeText(getContext(), "请打开应用设置授权存储、设备信息权限", Toast.LENGTH_SHORT).show();
                }

                // Runs on both branches, so the dialog closes whether the settings page opened or
                // the toast was shown.
                dismiss();
            }
        });
    }
}
