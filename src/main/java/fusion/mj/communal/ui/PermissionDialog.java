/*
 * Shows a full-screen, non-cancelable PermissionUIDialog styled with the app's pbDialog style
 * resource. show builds and displays it once per instance and keeps it in mDialog; later calls
 * return early. dismiss only logs which of the fields are null or set.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import fusion.mj.communal.utils.various.FLogger;

public class PermissionDialog {
    private AlertDialog permissionUIDialog;
    private AlertDialog mDialog;
    private Activity  context;
    private  Window win;
    private WindowManager.LayoutParams params;
    public PermissionDialog(Activity context){
        this.context = context;
    }
    /**
     * title and can are not stored, so this behaves like the one-argument constructor.
     */
    public PermissionDialog(Activity context,String title,String can){
        this.context = context;
    }

    /**
     * synchronized together with dismiss, so concurrent calls cannot build two dialogs.
     */
    public synchronized void show(){
        if(mDialog != null){
            return;
        }
        if(mDialog == null) {
            mDialog = init();
        }
    }

    /**
     * The dialog stays on screen and mDialog stays set, so a later show still returns early.
     */
    public synchronized void dismiss(){

        if(mDialog == null) {
            FLogger.e("mDialog为空");
        }
        if(mDialog != null) {
            FLogger.e("mDialog不为空");
        }
        if(permissionUIDialog == null) {
            FLogger.e("permissionUIDialog为空");
        }
        if(permissionUIDialog != null) {
            FLogger.e("permissionUIDialog不为空");
        }
        if ( win == null){
            FLogger.e("win为空");
        }

    }




    private AlertDialog init(){
        // getIdentifier looks the style up by name in the host package and returns 0 if no such
        // style exists.
        permissionUIDialog = new PermissionUIDialog(context, context.getResources().getIdentifier("pbDialog", "style", context.getPackageName()));
        win  =  permissionUIDialog.getWindow();
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The attributes are applied before show, which stretches the window to the full screen
        // and centres it.
        win.setAttributes(params);
        permissionUIDialog.setCancelable(false);

        if(permissionUIDialog.isShowing()){

        }else{
            permissionUIDialog.show();
        }

        return permissionUIDialog;
    }
}
