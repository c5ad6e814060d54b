package fusion.mj.communal.update.dbcontrol.bean;

/**
 * One download's record as the listeners see it: task, URL, file and bytes so far.
 */
public class SQLDownLoadInfo {

    private String taskID;
    private String url;
    /**
     * Set only on success, to the renamed file's path. It is null in onStart, onProgress, onStop
     * and onError.
     */
    private String filePath;
    private String fileName;
    private long downloadSize;
    /**
     * -1 when the server sent no length.
     */
    private long fileSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
