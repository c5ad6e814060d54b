package fusion.mj.communal.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into filePath on the thread that calls run(), and reports to the listener only
 * if the listener is non-null.
 */
public class SmallFileDownLoader implements Runnable {
    private String loadUrl = "";
    private String filePath;
    private int currLength = 0;
    private int fileLength = 0;
    private DownLoadListener mDownLoadListener;
    private int currPosition;

    public SmallFileDownLoader(String loadUrl, String filePath, DownLoadListener mDownLoadListener) {
        this.loadUrl = loadUrl;
        this.filePath = filePath;
        this.mDownLoadListener = mDownLoadListener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(this.loadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.mDownLoadListener != null) {
                mDownLoadListener.onFailure();
            }
            return;
        }

        InputStream inputStream = null;
        RandomAccessFile saveFile = null;
        try {
            // Any status other than 200, redirects included, is reported as a failure before
            // anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (mDownLoadListener != null)
                    mDownLoadListener.onFailure();
                return;
            }
            // This is -1 when the server sends no length, in which case no progress is reported
            // and onComplete fires once the stream ends.
            this.fileLength = connection.getContentLength();
            inputStream = connection.getInputStream();
            //将文件写入到设置的路径下
            saveFile = new RandomAccessFile(this.filePath, "rwd");
            // Writing starts at offset 0 and the file is truncated first, so no old tail bytes
            // from a longer older file remain.
            saveFile.setLength(0);
            saveFile.seek(0);
            int len = 0;
            byte[] buffer = new byte[1024];

            while ((len = inputStream.read(buffer)) != -1) {//当等于-1说明没有数据可以读取了
                saveFile.write(buffer, 0, len);
                if (this.mDownLoadListener != null) {
                    this.currLength += len;
                    // This is the percentage of fileLength, e.g. 512 of 2048 bytes gives 25.
                    if (fileLength > 0) {
                        int progress = (int) (currLength / (float) fileLength * 100);
                        mDownLoadListener.progress(progress);
                    }
                }
                // This is counted whether or not a listener is set, so the completion check below
                // does not depend on the listener.
                currPosition += len;
            }

            inputStream.close();
            saveFile.close();
            // onComplete fires only when the bytes read equal the advertised length exactly, or
            // when no length was advertised, and a short read fires no callback at all.
            if ((fileLength < 0 || currPosition == fileLength) && mDownLoadListener != null) {
                mDownLoadListener.onComplete();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (mDownLoadListener != null) {
                mDownLoadListener.onFailure();
            }

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (saveFile != null) {
                    saveFile.close();
                    File file = new File(this.filePath);
                    // This marks the file for deletion when the JVM exits, and it runs on success
                    // as well as on failure.
                    file.deleteOnExit();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }

    public interface DownLoadListener {
        void progress(int progress);

        void onComplete();

        void onFailure();
    }
}
