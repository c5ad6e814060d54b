/*
 * Callbacks reporting a download's start, progress, success, error and stop, each with the
 * SQLDownLoadInfo record concerned.
 */
package fusion.mj.communal.update;

import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {
    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

    void onError(SQLDownLoadInfo sqlDownLoadInfo);

    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean stop);

    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean parse);
}
