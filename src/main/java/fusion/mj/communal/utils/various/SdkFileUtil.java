package fusion.mj.communal.utils.various;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fusion layer's call trace: each numbered line the entry points write is appended, with its time, to
 * fusion_sdk_trace.txt in the app's files directory.
 */
public class SdkFileUtil {

    private static final SdkFileUtil INSTANCE = new SdkFileUtil();

    public static SdkFileUtil getInstence() {
        return INSTANCE;
    }

    /**
     * synchronized keeps lines from concurrent callers whole. Each call appends exactly one line,
     * and nothing here trims the file.
     */
    public synchronized void write(String line, Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), "fusion_sdk_trace.txt");
        // Millisecond precision keeps the order of quick calls visible in the trace.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + line + "\n");
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
    }
}
