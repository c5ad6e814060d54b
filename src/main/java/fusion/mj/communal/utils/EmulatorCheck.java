package fusion.mj.communal.utils;

import android.os.Build;

import java.io.File;

/**
 * Signs of an emulator, reported in the request head.
 */
public class EmulatorCheck {

    /** Whether the QEMU pipes of an emulator exist. */
    public static boolean pingQemu() {
        // Either emulator device node is enough. A missing file reads as false, never as an error.
        return new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
    }

    /** Whether the device runs an x86 ABI. */
    public static boolean checkX86() {
        // Any supported ABI counts, not only the first one listed.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the emulator's own binaries are installed. */
    public static boolean checkStaticBin() {
        return new File("/system/bin/qemu-props").exists() || new File("/system/bin/qemud").exists();
    }
}
