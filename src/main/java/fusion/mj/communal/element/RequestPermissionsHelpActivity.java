/*
 * Asks the user for a set of runtime permissions on behalf of a caller and reports the outcome
 * through an AppPermissionUtil.OnPermissionListener. The static start method launches this
 * activity with the permission names and a go-to-settings flag as extras, and parks the listener
 * in a static slot that onCreate moves into an instance field. setPermission checks each
 * permission and either asks the system or reports success at once. The system answer, a return
 * through onActivityResult, or a restart then re-evaluates the permissions, and each path that
 * makes a report also finishes the activity.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.FLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RequestPermissionsHelpActivity extends Activity {
    /**
     * Permission names from the launching intent; null when the extra is absent, in which case
     * getIntentData finishes without asking for anything.
     */
    private String[] permissions; // 这里要动态赋值
    /**
     * Hand-off slot between start and the new instance: getIntentData takes the listener from here
     * and clears it, so the static field stops holding it once an instance has picked it up.
     */
    private static AppPermissionUtil.OnPermissionListener transferOnPermissionListener;

    /**
     * Listener owned by this instance; cleared in onDestroy, after which no callback can be
     * delivered.
     */
    private AppPermissionUtil.OnPermissionListener mOnPermissionListener;

    private static final String EXTRA_PERMISSION = "permissions";
    private static final String EXTRA_GO_SETTING = "goSetting";

    /**
     * Permissions found not yet granted; each check clears it first, so it only reflects the
     * latest pass.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * When true, a denial opens the permission dialog instead of reporting onPermissionDenied and
     * finishing.
     */
    private boolean askGoSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLogger.e("RequestPermissionsHelpActivity","onCreate");
        getIntentData();
    }

    private void getIntentData() {
        mOnPermissionListener = transferOnPermissionListener;
        transferOnPermissionListener = null;

        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSION);
        askGoSetting = getIntent().getBooleanExtra(EXTRA_GO_SETTING, false);

        // An absent or empty permission array counts as nothing to ask for, so the activity
        // finishes and reports success straight away.
        if (permissions != null && permissions.length > 0) {
            setPermission();
        } else {
            finish();
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionGranted();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FLogger.e("RequestPermissionsHelpActivity", "onResume");
    }


    /**
     * If at least one permission is missing, the whole permissions array is requested, not only
     * the missing ones, and the answer arrives in onRequestPermissionsResult. For example, two
     * permissions with one already granted still asks for both under request code 100. If none is
     * missing, success is reported and the activity finishes.
     */
    private void setPermission() {
        mPermissionList.clear();
        /**
         * 判断哪些权限未授予
         */
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
    /*
     * 判断是否为空
     */
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            //注意此处有可能没有申请到权限，需要权限回调来做进一步处理
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUESTCODE);
        } else {
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionGranted();
            }
            if (!isFinishing()) {
                finish();
            }
            //说明权限都已经通过，可以做你想做的事情去
        }
    }

    /**
     * Handles only request code 100; other codes are ignored. One denied entry is enough for a
     * denial: results {GRANTED, DENIED} set hasPermissionDismiss.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PERMISSION_REQUESTCODE == requestCode) {
            // 是否含有被禁止的权限
            boolean hasPermissionDismiss = false;
            // A null or empty result array is treated as a denial.
            if (null == grantResults || grantResults.length == 0) {
                hasPermissionDismiss = true;
            } else {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hasPermissionDismiss = true;
                    }
                }
            }

            if (hasPermissionDismiss) {//如果有没有被允许的权限
                FLogger.e("hasPermissionDismiss:", String.valueOf(hasPermissionDismiss));
                if (askGoSetting) {
                    // On this path the activity stays open and no listener callback is made.
                    AppPermissionUtil.showPermissionDialog(this);
                } else {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionDenied();
                    }
                    if (!isFinishing()) {
                        finish();
                    }
                }
            } else {
                // This single-result branch only logs the SDK level; the success report below runs
                // for any number of results.
                if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        FLogger.e("Build.VERSION: ", String.valueOf(Build.VERSION.SDK_INT));


                    }
                }

                if (mOnPermissionListener != null) {
                    mOnPermissionListener.onPermissionGranted();
                }
                if (!isFinishing()) {
                    finish();
                }
            }
        }


    }

    /**
     * Shared by requestPermissions and requestPermissionsResult so the system answer can be
     * matched to this request.
     */
    private static final int PERMISSION_REQUESTCODE = 100;
    /**
     * Request code whose onActivityResult triggers a fresh check of every permission.
     */
    private final static int START_ALERT_WINDOW_PERMISSION = 110;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FLogger.e("RequestPermissionsHelpActivity", String.format(Locale.getDefault(), "onActivityResult:%d %d %s",
                requestCode, resultCode, (data == null) ? "data is null" : data.toString()));
        mPermissionList.clear();
        // Only code 110 is handled. Each permission is checked again: an empty missing list
        // reports success, anything still missing reports denial, and either way the activity then
        // finishes.
        switch (requestCode) {
            case START_ALERT_WINDOW_PERMISSION:
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(permissions[i]);
                    }
                }
                if (mPermissionList.isEmpty()) {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionGranted();
                    }
                } else {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionDenied();
                    }
                }
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    /**
     * 响应授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FLogger.e("RequestPermissionsHelpActivity", "onRequestPermissionsResult");
        // Hands the system answer to requestPermissionsResult, where the decision is made.
        requestPermissionsResult(requestCode, permissions, grantResults);
    }

    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(perm);
            }
        }
        return permissionList;
    }

    /**
     * 验证所有权限是否都已经授权
     */
    private static boolean verifyPermissions(int[] grantResult) {
        for (int result : grantResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener so this destroyed instance no longer refers to it.
        mOnPermissionListener = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e("tPermissionsActivity", "RequestPermissionsHelpActivity --- onRestart");
        mPermissionList.clear();
        // Each time the activity returns from being stopped, the permissions are checked again.
        // Grants made in the meantime lead to a success report, while missing ones trigger the
        // system request again.
        setPermission();
    }

    /**
     * 启动当前权限页面的公开接口
     */
    public static void start(Context context, String[] permissions, AppPermissionUtil.OnPermissionListener listener) {
        // Defaults go-to-settings to false, so a denial is reported directly.
        start(context, permissions, false, listener);
    }

    /**
     * 启动当前权限页面的公开接口
     */
    public static void start(Context context, String[] permissions, boolean goSetting, AppPermissionUtil.OnPermissionListener listener) {
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permissions);
        intent.putExtra(EXTRA_GO_SETTING, goSetting);
        // NEW_TASK lets start be called from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // startActivity only queues the launch, so the new instance's onCreate runs later and
        // finds this listener. A second start before then overwrites the slot.
        transferOnPermissionListener = listener;
    }
}
