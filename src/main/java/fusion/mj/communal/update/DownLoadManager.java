package fusion.mj.communal.update;

import android.content.Context;

import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files into the app's download directory, one worker per task. The bytes go to "<name>.tmp"; with
 * breakpoint support a restarted task asks the server for the rest (Range) and appends to it. A finished file is
 * renamed to its name, which downloadFile then returns.
 */
public class DownLoadManager {

    private final File dir;
    private final Map<String, TaskInfo> tasks = new LinkedHashMap<>();
    private final Map<String, DownLoadListener> listeners = new LinkedHashMap<>();
    private final Map<String, Boolean> running = new LinkedHashMap<>();
    private boolean supportBreakpoint;

    public DownLoadManager(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable. The internal
        // files dir is used then.
        dir = new File(base != null ? base : context.getFilesDir(), "download");
        dir.mkdirs();
    }

    public void setSupportBreakpoint(boolean support) {
        supportBreakpoint = support;
    }

    /** 1 when the task is already there, 0 when it was added. */
    public synchronized int addTask(String taskId, String url, String fileName) {
        if (tasks.containsKey(taskId)) {
            return 1;
        }
        TaskInfo info = new TaskInfo();
        info.setTaskID(taskId);
        info.setUrl(url);
        info.setFileName(fileName);
        // A .tmp left by an earlier run sets the progress shown before start. The download resumes
        // from it only with breakpoint support.
        info.setDownFileSize(new File(dir, fileName + ".tmp").length());
        tasks.put(taskId, info);
        return 0;
    }

    /** The path of the task's finished file, or "" while there is none. */
    public String downloadFile(String taskId, String fileName) {
        File file = new File(dir, fileName);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public synchronized void setSingleTaskListener(String taskId, DownLoadListener listener) {
        listeners.put(taskId, listener);
    }

    public synchronized TaskInfo getTaskInfo(String taskId) {
        return tasks.get(taskId);
    }

    public synchronized List<TaskInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized void startTask(final String taskId) {
        final TaskInfo info = tasks.get(taskId);
        // A second start while a worker runs is ignored, so two workers never write the same .tmp.
        if (info == null || Boolean.TRUE.equals(running.get(taskId))) {
            return;
        }
        running.put(taskId, true);
        info.setOnDownloading(true);
        // Every listener callback of this task comes from this worker thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    public synchronized void stopTask(String taskId) {
        // The worker sees this after its next read and stops. The .tmp is kept for a later resume.
        running.put(taskId, false);
    }

    public synchronized void stopAllTask() {
        for (String taskId : tasks.keySet()) {
            running.put(taskId, false);
        }
    }

    public synchronized void deleteTask(String taskId) {
        running.put(taskId, false);
        TaskInfo info = tasks.remove(taskId);
        listeners.remove(taskId);
        if (info != null) {
            // A running worker stops at its next read. Its listener is already removed, so no
            // onStop arrives.
            new File(dir, info.getFileName() + ".tmp").delete();
            new File(dir, info.getFileName()).delete();
        }
    }

    private synchronized boolean isRunning(String taskId) {
        return Boolean.TRUE.equals(running.get(taskId));
    }

    private synchronized DownLoadListener listener(String taskId) {
        return listeners.get(taskId);
    }

    private void download(TaskInfo info) {
        String taskId = info.getTaskID();
        File tmp = new File(dir, info.getFileName() + ".tmp");
        SQLDownLoadInfo record = new SQLDownLoadInfo();
        record.setTaskID(taskId);
        record.setUrl(info.getUrl());
        record.setFileName(info.getFileName());
        HttpURLConnection conn = null;
        try {
            // Without breakpoint support, every start begins at byte 0 and the .tmp is
            // overwritten.
            long done = supportBreakpoint ? tmp.length() : 0;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                // 200 means the server ignored Range and sends the whole file. Counting restarts
                // at 0, and append is off (done > 0), so the .tmp is rewritten.
                done = 0;
            } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                // Any other status, 416 included, leads to onError with the .tmp untouched.
                throw new java.io.IOException("HTTP " + status);
            }
            // On 206 the length is what remains: 4000 bytes kept plus 6000 sent gives 10000. The
            // total is -1 when the server sends no length.
            long total = conn.getContentLengthLong() < 0 ? -1 : done + conn.getContentLengthLong();
            info.setFileSize(total);
            record.setFileSize(total);
            record.setDownloadSize(done);
            // Looked up again before each callback, so a listener set or removed mid-download
            // takes effect.
            DownLoadListener l = listener(taskId);
            if (l != null) l.onStart(record);
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp, done > 0)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked only after read returns, so a stop can wait up to the 10 s read
                    // timeout.
                    if (!isRunning(taskId)) {
                        info.setOnDownloading(false);
                        l = listener(taskId);
                        if (l != null) l.onStop(record, true);
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    record.setDownloadSize(done);
                    info.setDownFileSize(done);
                    l = listener(taskId);
                    if (l != null) l.onProgress(record, true);
                }
            }
            File file = new File(dir, info.getFileName());
            // Removed first, because renameTo can fail when the target exists.
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("cannot rename " + tmp);
            }
            record.setFilePath(file.getAbsolutePath());
            info.setOnDownloading(false);
            // Cleared under the lock that startTask reads it under. Only after this can the task
            // be started again.
            synchronized (this) {
                running.put(taskId, false);
            }
            l = listener(taskId);
            if (l != null) l.onSuccess(record);
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
            info.setOnDownloading(false);
            synchronized (this) {
                running.put(taskId, false);
            }
            // The record passed to onError holds the bytes reached before the failure.
            DownLoadListener l = listener(taskId);
            if (l != null) l.onError(record);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
