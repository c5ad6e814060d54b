/*
 * Declares the lifecycle callbacks a welcome activity forwards to a separate handler, and how that
 * handler is obtained.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.means.callback.ICommonCallBack;

public interface IwelcomeActivityProxy  {
    /**
     * Each callback receives the activity it came from; onCreate also gets an ICommonCallBack, and
     * the others mirror the Activity methods of the same name with their arguments.
     */
    interface IwelcomeActivityLifeCycle{
        void welcomeActivityOnStart(Activity context);
        void welcomeActivityOnActivityResult(Activity context, int requestCode,int resultCode,Intent data);
        void welcomeActivityOnConfigurationChanged(Activity context , Configuration newConfig);
        void welcomeActivityOnCreate(Activity context , ICommonCallBack cb);
        void welcomeActivityOnNewIntent(Activity context , Intent intent);
        void welcomeActivityOnPause(Activity context);
        void welcomeActivityOnRequestPermissionResult(Activity context , int requestCode, String[] permissions, int[] grantResults);
        void welcomeActivityOnRestart(Activity context);
        void welcomeActivityOnResume(Activity context);
        void welcomeActivityOnStop(Activity context);
        void welcomeActivityOnDestroy(Activity context);
        void welcomeActivityOnWindowFocusChanged(Activity context, boolean hasFocus);
        void onBackPressed(Activity context);
    }

    /**
     * Returns the handler the welcome activity forwards its lifecycle events to.
     */
    IwelcomeActivityLifeCycle getProxy ();
}
