/*
 * Runtime-permission and install-unknown-apps helpers. requestRuntimePermissions keeps its
 * listener in a single static field and asks only for the missing permissions, under request code
 * 1. The activity must pass its permission result to onRequestPermissionsResult, which reports to
 * that stored listener. checkApkInstallPermission uses a preference flag so that the first call
 * passes and later calls go to getApkInstallPermission. On API 26+, when the app cannot request
 * package installs, getApkInstallPermission shows a confirm dialog that leads to the system
 * settings page. Because the listener field is shared, a second request made before the first
 * result arrives replaces the first listener.
 */
package com.baidu.platformsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.baidu.platform.util.PreferenceStore;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Holds one pending listener at a time: each requestRuntimePermissions call overwrites it, and
     * onRequestPermissionsResult reads it.
     */
    private static PermissionListener mListener;

    public interface PermissionListener {
        void granted();
        void denied(List<String> denidedList);
    }

    // 首次安装时直接放行，之后检查安装未知应用权限
    public static boolean checkApkInstallPermission(final Activity activity) {

        // The flag is written on the first call, which returns true without any check. Every later
        // call returns the result of getApkInstallPermission and may show its dialog.
        if (PreferenceStore.getInstance(activity).getBoolean("bdp_not_first_install")) {
            return getApkInstallPermission(activity);
        } else {
            PreferenceStore.getInstance(activity).putBoolean("bdp_not_first_install", true);
            return true;
        }
    }

    // 请求动态权限
    public static boolean checkWritePermission(final Activity activity) {
        // Both storage permissions are asked for together. Below API 23 they are granted at
        // install time, so the method returns true there without asking.
        String[] requestPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Returns true only when both permissions are already held. Otherwise it returns false
            // at once, and the toast appears later, only if the user refuses and the activity
            // forwards the result.
            return requestRuntimePermissions(activity, requestPermissions, new PermissionListener() {
                @Override
                public void granted() {
                }

                @Override
                public void denied(List<String> deniedList) {
                    Toast.makeText(activity, "获取权限失败\n请在系统设置为应用添加权限", Toast.LENGTH_LONG).show();
                }
            });

        }else{

            return true;
        }
    }

    public static boolean requestRuntimePermissions(Activity activity, String[] permissions, PermissionListener listener) {

        // Stored before the check, so both the immediate granted() call below and the later result
        // callback use this listener.
        mListener = listener;
        List<String> permissionsList = new ArrayList<>();
        // 判断哪些权限未授予
        for (String permission : permissions) {
            // Only the missing permissions are collected. For example, with READ held and WRITE
            // not, the request contains WRITE alone.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        // 如果存在未授予的权限
        if (!permissionsList.isEmpty()) {

            // Request code 1 must match the check in onRequestPermissionsResult. Returning false
            // tells the caller that the answer is still pending.
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 1);
            return false;
        } else {
            // Called synchronously when nothing is missing. A null listener would throw here.
            mListener.granted();
            return true;
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results with another code, with no stored listener, or with an empty array are ignored,
        // so no callback fires for them.
        if (requestCode == 1 && mListener != null && grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            // granted() fires once when every permission was granted; otherwise denied() is
            // called once with all refused names.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // permissions and grantResults are read at the same index, so the name of each
                    // refused entry is taken from the matching position.
                    deniedList.add(permissions[i]);
                }
            }
            if (!deniedList.isEmpty()) {
                mListener.denied(deniedList);
            } else {
                mListener.granted();
            }
        }
    }

    /**
     * Returns true below API 26. On 26+ a null context gives false; otherwise the package manager
     * decides.
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context == null) {
                return false;
            }
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    public static void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // The package: URI opens the unknown-sources settings page for this app, not the general
        // list.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        context.startActivity(intent);
    }

    /**
     * Returns false whenever the dialog is shown; the caller has to check again after the user
     * comes back from settings. A true result shows no UI.
     */
    public static boolean getApkInstallPermission(Context context){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isHasInstallPermissionWithO(context)) {

                final ConfirmDialog dialog = new ConfirmDialog(context);

                dialog.setContent(context.getString(ResourceUtil.getResourceId(context,
                        "bdp_account_need_setup_install_permission", "string")));

                dialog.setButtonB(context.getString(ResourceUtil.getResourceId(context,
                        "bdp_account_need_setup_install_permission_comfirm", "string")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Starts the settings activity from the clicked view's context after the
                        // dialog is dismissed.
                        PermissionUtils.startInstallPermissionSettingActivity(v.getContext());
                    }
                });
                dialog.setButtonA(context.getString(ResourceUtil.getResourceId(context, "bdp_cancel", "string")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        }

        return true;
    }
}
