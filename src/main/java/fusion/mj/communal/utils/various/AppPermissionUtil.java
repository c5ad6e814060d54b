package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;
import fusion.mj.communal.ui.PermissionDialog;

/**
 * Runtime permissions: granted at once when all are held, otherwise asked through RequestPermissionsHelpActivity.
 */
public class AppPermissionUtil {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        requestPermissions(context, permissions, false, listener);
    }

    /**
     * goSetting is passed on to RequestPermissionsHelpActivity. An empty array, or one whose
     * permissions are all held, reports granted at once on the caller's thread.
     */
    public static void requestPermissions(Context context, String[] permissions, boolean goSetting, OnPermissionListener listener) {
        for (String permission : permissions) {
            // One missing permission is enough to ask for the whole array again, including those
            // already held.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                RequestPermissionsHelpActivity.start(context, permissions, goSetting, listener);
                return;
            }
        }
        // The listener may be null here; when a request is started it is handed on unchecked.
        if (listener != null) {
            listener.onPermissionGranted();
        }
    }

    public static void showPermissionDialog(Activity activity) {
        PermissionDialog mPermissionDialog = new PermissionDialog(activity);
        mPermissionDialog.show();
    }
}
