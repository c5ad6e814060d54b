package fusion.mj.communal.utils.various;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware hints for the server's emulator check: the CPU's name and whether a light sensor exists.
 */
public class DevicesUtils {

    /** The "Hardware" (or else the first "model name"/"Processor") line of /proc/cpuinfo; "" if unreadable. */
    public static String getSimpleCpuInfo() {
        String first = "";
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                int i = line.indexOf(':');
                if (i < 0) {
                    continue;
                }
                String key = line.substring(0, i).trim();
                // "Hardware" wins as soon as it is seen, even after a "model name" or "Processor"
                // line was kept.
                if (key.equals("Hardware")) {
                    return line.substring(i + 1).trim();
                }
                // Only the first such line is kept, since these lines may repeat once per core.
                if (first.isEmpty() && (key.equals("model name") || key.equals("Processor"))) {
                    first = line.substring(i + 1).trim();
                }
            }
        } catch (Exception e) {
            // A read error still returns whatever was found before it.
            FLogger.Ex("fusion_sdk", e);
        }
        return first;
    }

    public static boolean hasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // No sensor service and no light sensor both give false.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }
}
