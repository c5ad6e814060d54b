/*
 * A non-cancelable update dialog that reads a JSON string (link, type, optional content,
 * game_version), shows the offer in an UpdateView and downloads the APK either in-app through
 * DownLoadManager or by handing the link to the browser. Download callbacks from
 * DownloadManagerListener and network changes from NetWorkManager are posted as message codes to
 * statusHandler, which updates the view, shows toasts and starts installation on the main looper.
 * onCreate must parse the parameters and set taskId before any UpdateView button drives
 * goDownload, pause, continue or install. isLoading and isNetworkAvailable are shared between the
 * view callbacks, the network observer and the handler.
 */
package fusion.mj.communal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import fusion.mj.communal.net.check.NetSubscribe;
import fusion.mj.communal.net.check.NetType;
import fusion.mj.communal.net.check.NetWorkManager;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.update.DownLoadListener;
import fusion.mj.communal.update.DownLoadManager;
import fusion.mj.communal.update.DownLoadService;
import fusion.mj.communal.update.TaskInfo;
import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the UpdateView listener, so each button press in the view comes back into one of the
 * onDownload methods or installApk below.
 */
public class UpdateUIDialog extends AlertDialog implements UpdateView.Listener {
    UpdateView updateView;
    private DownLoadManager downLoadManager;
    private String url, type, version,content;
    private String taskId;
    private long fileLength;
    private DownloadManagerListener downloadManagerListener;
    private boolean isLoading;
    private SQLDownLoadInfo downLoadInfo;
    /**
     * Message codes for statusHandler; each code is distinct so removeMessages(ACTION_MSG) drops
     * only pending toasts and never a progress update.
     */
    private final int START_DOWNLOAD = 1000, PROGRESS = 1001, DOWNLOAD_ERR = 1002, COMPLETE = 1003;
    private final int ACTION_LOADING = 1004, ACTION_STOP = 1005, ACTION_MSG = 1006;
    private String paramsJson;
    private Context mContext;
    private boolean isNetworkAvailable = true;
    private String apkFileName = "gameupdate.apk";

    /**
     * Bound to the main looper; listener and network callbacks only post here, and every
     * UpdateView change happens in this method.
     */
    Handler statusHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == START_DOWNLOAD) {
                updateView.setProgress(0, fileLength);
            } else if (message.what == PROGRESS) {
                // obj holds whatever getDownloadSize returned; it goes through its string form and
                // back to a long, e.g. 524288 becomes "524288" and then 524288L.
                String percent = message.obj.toString();
                updateView.setProgress(Long.valueOf(percent), fileLength);
            } else if (message.what == DOWNLOAD_ERR) {
                isLoading = false;
                updateView.loadingStop();
            } else if (message.what == COMPLETE) {
                // Forces the bar to full before the install screen opens, even if the last
                // PROGRESS message showed less.
                updateView.setProgress(fileLength, fileLength);
                final String savePath = message.obj.toString();
                // Completion installs through installNormal directly, without the Android O
                // install-permission check that installApk(String) performs.
                CommonUtil.installNormal(mContext, savePath);
            }else if (message.what == ACTION_LOADING){
                if (updateView != null){
                    updateView.loadingContinue();
                }
            }else if (message.what == ACTION_STOP){
                isLoading = false;
                updateView.loadingStop();
            }else if (message.what == ACTION_MSG){
                if (getContext() != null){
                    Toast.makeText(getContext(),String.valueOf(message.obj),Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    protected UpdateUIDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public UpdateUIDialog(Context context) {
        super(context);
        mContext = context;
    }

    public UpdateUIDialog(Context context, String params) {
        // The dialog theme is looked up by resource name at runtime rather than through R.
        super(context, ResUtils.getInstance().getStyleResIDByName("updata_dialog"));
        paramsJson = params;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView = new UpdateView(mContext);
        setContentView(updateView.getView());
        // The service is started here, ahead of goDownload, which takes its manager from
        // DownLoadService.getDownLoadManager().
        mContext.startService(new Intent(mContext, DownLoadService.class));
        // Back and outside taps cannot close the dialog; the only exit shown here is
        // onDownloadCLose.
        setCancelable(false);
        // With no parameters the dialog dismisses before initView, leaving url, type, version and
        // taskId null.
        if (TextUtils.isEmpty(paramsJson)) {
            dismiss();
            return;
        }
        // getString throws JSONException if link, type or game_version is missing; the exception
        // is only printed and initView still runs with the fields set so far, while content falls
        // back to "".
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            url = jsonObject.getString("link");
            type = jsonObject.getString("type");
            content = jsonObject.has("content")?jsonObject.getString("content"):"";
            version = jsonObject.getString("game_version");
            // prefix the file name with the version so each release gets its own file
            apkFileName = new File(version + apkFileName).getName();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
        // The task key is the game id, so every dialog for the same game reuses one download task
        // and its recorded progress.
        taskId = PolymerParams.getInstance().getFusionGameId();
    }

    @Override
    public void onDownloadPause() {
        // A null manager means goDownload has never run, so there is nothing to pause.
        if (downLoadManager != null) {
            isLoading = false;
            downLoadManager.stopTask(taskId);
        }
    }

    @Override
    public void onDownloadStart() {
        goDownload();
    }

    @Override
    public void onDownloadFailed() {
        // The task is stopped and then deleted, so the next goDownload registers it anew instead
        // of resuming a failed one.
        if (downLoadManager != null) {
            isLoading = false;
            downLoadManager.stopTask(taskId);
            downLoadManager.deleteTask(taskId);
        }
    }

    @Override
    public void onDownloadContinue() {
        // While offline the view is reset and a toast is posted after 100 ms; removing pending
        // ACTION_MSG first keeps toasts from stacking.
        if (!isNetworkAvailable){
            updateView.loadingStop();
            statusHandler.removeMessages(ACTION_MSG);
            Message message = Message.obtain();
            message.what = ACTION_MSG;
            message.obj = "往前无网络，请检查网络后再试";
            statusHandler.sendMessageDelayed(message,100);
            return;
        }
        isLoading = true;
        // The first continue without a manager takes the full goDownload path with its permission
        // request; later ones just resume the existing task.
        if (downLoadManager == null) {
            goDownload();
        } else {
            downLoadManager.startTask(taskId);
        }
    }

    @Override
    public void onDownloadCLose() {
        // The cast requires the dialog to have been built with an Activity, even though two
        // constructors accept any Context.
        FusionCommonSdk.getInstance().FusionExit((Activity) mContext);
    }

    @Override
    public void installApk() {
        if (downLoadManager == null){
            return;
        }
        // downloadFile gives the save path for this task and file name; it is used both to check
        // for the file and to install.
        String saveFile = downLoadManager.downloadFile(taskId, apkFileName);
        File apkFile = new File(saveFile);
        // If the file is absent, its length (zero) is compared with the size recorded in the
        // TaskInfo by onProgress.
        if (apkFile.exists()){
            installApk(saveFile);
        }else{
            //校验文件长度
            TaskInfo taskInfo = downLoadManager.getTaskInfo(taskId);
            if (taskInfo == null){
                return;
            }
            long downLoadFileSize = taskInfo.getDownFileSize();
            // On a mismatch the task is deleted and the file is only marked for removal when the
            // JVM exits, not deleted at once.
            if (apkFile.length() != downLoadFileSize){
                Toast.makeText(mContext,"下载文件异常...",Toast.LENGTH_SHORT).show();
                //删除任务
                downLoadManager.deleteTask(taskId);
                //清除文件
                apkFile.deleteOnExit();
            }else{
                installApk(saveFile);
            }
        }
    }

    public void initView() {
        // The title is a fixed prefix with the raw version appended, e.g. version "1.2.0" gives
        // the prefix followed by 1.2.0.
        updateView.initParams("发现新版本" + version,content, this);
    }

    void installApk(String path) {
        // On API 26 and later, installing needs the install-unknown-apps grant; without it the
        // settings screen opens and the method returns, so the user must tap install again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isHasInstallPermission = CommonUtil.isHasInstallPermissionWithO(mContext);
            if (!isHasInstallPermission) {
                CommonUtil.startInstallPermissionSettingActivity(mContext);
                return;
            }
        }
        CommonUtil.installNormal(mContext, path);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FLogger.d("fusion_sdk", "onAttachedToWindow ======");
        // Registration is paired with unRegisterObserver on detach, so _onNetworkStatus is called
        // only while the dialog is on screen.
        NetWorkManager.getDefault().registerObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FLogger.d("fusion_sdk", "onDetachedFromWindow ======");
        NetWorkManager.getDefault().unRegisterObserver(this);
    }

    @NetSubscribe(netType = NetType.AUTO)
    public void _onNetworkStatus(NetType netType){
             switch (netType){
                 case WIFI:
                     isNetworkAvailable = true;
                     // Wi-Fi marks the network usable and asks the view to resume its loading
                     // state.
                     statusHandler.sendEmptyMessage(ACTION_LOADING);
                     break;
                 case MOBILE:
                     isNetworkAvailable = true;
                     statusHandler.removeMessages(ACTION_MSG);
                     Message noWifi = Message.obtain();
                     noWifi.what = ACTION_MSG;
                     noWifi.obj= "当前不是wifi环境，请注意流量消耗";
                     // Mobile data shows a data-usage warning after 2 s, replacing any toast still
                     // waiting.
                     statusHandler.sendMessageDelayed(noWifi,2000);
                     break;
                 case NONE:
                     // Losing the network matters only during a download; when idle,
                     // isNetworkAvailable stays as it was.
                     if (isLoading){
                         isNetworkAvailable = false;
                         statusHandler.removeMessages(ACTION_MSG);
                         Message noNetwork = Message.obtain();
                         noNetwork.what = ACTION_MSG;
                         noNetwork.obj= "当前无网络，请连接网络后再试";
                         statusHandler.sendMessageDelayed(noNetwork,2000);

                         // ACTION_STOP is sent at once and the toast follows 2 s later, so the
                         // view stops before the message appears.
                         statusHandler.sendEmptyMessage(ACTION_STOP);
                     }
                     break;
             }
    }

    void goDownload() {
        if (downLoadManager == null) {
            downLoadManager = DownLoadService.getDownLoadManager();
        }
        // Breakpoint support is set on every call, so a resumed task continues from its saved byte
        // count.
        downLoadManager.setSupportBreakpoint(true);
        // A new listener is made each call and replaces the earlier one through
        // setSingleTaskListener.
        downloadManagerListener = new DownloadManagerListener();
        FLogger.d("fusion_sdk", "mDownloadBtn ==");
        // Denying storage access falls back to opening the link in the browser instead of
        // downloading in-app.
        AppPermissionUtil.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, new AppPermissionUtil.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Only type "1" sends the user to the browser; any other value, null
                        // included, uses the in-app manager.
                        if (!"1".equals(type)) {
                            isLoading = true;
                            String saveFile = downLoadManager.downloadFile(taskId, apkFileName);
                            int status = downLoadManager.addTask(taskId, url, apkFileName);
                            // An empty save path means no file is recorded for the task; addTask's
                            // status then decides whether startTask runs, and a status of 1 skips
                            // it.
                            if (TextUtils.isEmpty(saveFile)) {
                                FLogger.d("fusion_sdk", "status ==" + status);
                                if (status != 1) {
                                    downLoadManager.startTask(taskId);
                                }
                                downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
                            }else{
                                File file = new File(saveFile);
                                // A finished file already on disk just fills the bar; a recorded
                                // path with no file deletes the task and starts it again.
                                if (file.exists())
                                	updateView.setProgress(file.length(), file.length());
                                else {
                                    downLoadManager.deleteTask(taskId);
                                    downLoadManager.startTask(taskId);
                                }
                                downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
                            }
                        } else {
                            CommonUtil.useBrowserDownApk(mContext, url);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        CommonUtil.useBrowserDownApk(mContext, url);
                    }
                });
    }

    /**
     * Each callback filters for this dialog's task id and only posts messages; no UI is touched
     * here.
     */
    private class DownloadManagerListener implements DownLoadListener {
        @Override
        public void onStart(SQLDownLoadInfo sqLiteDownLoadInfo) {
            FLogger.d("fusion_sdk", "onStart===");
            Message message = statusHandler.obtainMessage();
            message.what = START_DOWNLOAD;
            message.obj = "onStartDownload";
            statusHandler.sendMessage(message);
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqLiteDownLoadInfo, boolean isUpdate) {
            FLogger.d("fusion_sdk", "onProgress===");
            // The task's TaskInfo receives the current sizes, which installApk later reads for its
            // length check, and fileLength feeds the bar's maximum.
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                if (!taskInfo.getTaskID().equals(sqLiteDownLoadInfo.getTaskID()))
                    continue;
                taskInfo.setDownFileSize(sqLiteDownLoadInfo.getDownloadSize());
                taskInfo.setFileSize(sqLiteDownLoadInfo.getFileSize());
                fileLength = sqLiteDownLoadInfo.getFileSize();
                Message message = statusHandler.obtainMessage();
                message.what = PROGRESS;
                message.obj = sqLiteDownLoadInfo.getDownloadSize();
                statusHandler.sendMessage(message);
                break;
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo sqLiteDownLoadInfo, boolean isUpdate) {
            FLogger.d("fusion_sdk", "onStop:" + sqLiteDownLoadInfo.getTaskID());
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqLiteDownLoadInfo) {
            FLogger.d("fusion_sdk", "onSuccess===");
            downLoadInfo = sqLiteDownLoadInfo;
            // The file path of the matching task becomes the COMPLETE message, which the handler
            // passes to the installer.
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                if (!taskInfo.getTaskID().equals(sqLiteDownLoadInfo.getTaskID()))
                    continue;
                Message message = statusHandler.obtainMessage();
                message.what = COMPLETE;
                message.obj = sqLiteDownLoadInfo.getFilePath();
                statusHandler.sendMessage(message);
                break;
            }
        }

        @Override
        public void onError(SQLDownLoadInfo sqLiteDownLoadInfo) {
            FLogger.d("fusion_sdk", "onError===");
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                if (!taskInfo.getTaskID().equals(sqLiteDownLoadInfo.getTaskID()))
                    continue;
                // The task is marked not downloading; DOWNLOAD_ERR resets the view at once and the
                // error toast follows 100 ms later.
                taskInfo.setOnDownloading(false);
                Message message = statusHandler.obtainMessage();
                message.what = DOWNLOAD_ERR;
                message.obj = "onDownloadErr";
                statusHandler.sendMessage(message);
                Message messageError = statusHandler.obtainMessage();
                messageError.what = ACTION_MSG;
                messageError.obj = "下载异常，请检查网络";
                statusHandler.sendMessageDelayed(messageError,100);
                break;
            }
        }
    }


}
