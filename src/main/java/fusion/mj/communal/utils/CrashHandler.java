package fusion.mj.communal.utils;

import android.content.Context;
import android.os.Build;

import fusion.mj.communal.utils.various.FLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the log of an uncaught exception (time, channel, device, stack trace) in files/fusion_crash/ and then lets
 * the previous handler end the process. tryReportLog hands the kept logs to the fusion log on the next init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File dir;
    private String channel = "";
    private String version = "";

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "fusion_crash");
        // Guards against a second init. Storing itself as defaultHandler would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Sets what saveLog writes into each log's header. Both are "" until this is called.
     */
    public void init(String channel, String version) {
        this.channel = channel;
        this.version = version;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveLog(thread, ex);
        // With no previous handler, this method simply returns and nothing here ends the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    File saveLog(Thread thread, Throwable ex) {
        // dir is null until init(Context) has run. When it is null or cannot be created, the crash
        // is not kept.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        Date now = new Date();
        // Milliseconds in the name keep two crashes in the same second from overwriting each
        // other.
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(now) + ".log");
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            pw.println("time=" + now.getTime());
            pw.println("channel=" + channel + " version=" + version);
            pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
            pw.println("thread=" + thread.getName());
            ex.printStackTrace(pw);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /** Logs each kept crash log with the channel it is reported for, and removes it once logged. */
    public void tryReportLog(String channel, String version) {
        File[] logs = dir == null ? null : dir.listFiles();
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            try {
                // channel and version here are the reporting run's. The file's own header holds
                // those at the time of the crash.
                FLogger.e("fusion_crash", channel + " " + version + " " + log.getName() + "\n"
                        + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
                // Deleted only after it is logged. A file that fails to read stays for the next
                // call.
                log.delete();
            } catch (Exception e) {
                FLogger.Ex("fusion_crash", e);
            }
        }
    }
}
