/*
 * Holds one DownLoadManager in a static field and exposes it through a static getter, since onBind
 * returns null. The manager is created in onCreate, recreated in onStart if missing, and stopped
 * and cleared in onDestroy.
 */
package fusion.mj.communal.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fusion.mj.communal.utils.various.FLogger;

public class DownLoadService extends Service {


    private static DownLoadManager downLoadManager;

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FLogger.d("DownLoadService====");
        downLoadManager = new DownLoadManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FLogger.d("DownLoadService====onDestroy");
        // Tasks are stopped before the static reference is cleared, since callers cannot reach the
        // manager afterward.
        downLoadManager.stopAllTask();
        downLoadManager = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (downLoadManager == null)
            downLoadManager = new DownLoadManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
