package com.baidu.platformsdk.wxpay.plugin;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.platform.SdkManager;
import com.baidu.platformsdk.wxpay.WxPayCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the pay plugin apk and installs it; the callback gets 0 once the install is asked
 * for, 2 when the download fails.
 */
public class PluginDownloader {
    public Context appContext;

    public PluginDownloader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /** In the app's own files, where no other app can replace the apk before it is installed. */
    public static String getApkPath() {
        return new File(SdkManager.getInstance().context.getFilesDir(), "download/bdpwxpayplugin.apk").getPath();
    }

    public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        private final Context context;
        private final String url;
        private final String apkPath;
        private final WxPayCallback callback;

        public DownloadTask(Context context, String url, String apkPath, WxPayCallback callback) {
            this.context = context;
            this.url = url;
            this.apkPath = apkPath;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                File dest = new File(apkPath);
                dest.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(dest);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                ApkInstaller.install(context, apkPath);
                callback.onResult(0, null);
            } else {
                callback.onResult(2, null);
            }
        }
    }
}
