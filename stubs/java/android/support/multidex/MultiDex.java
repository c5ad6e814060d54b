package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the multidex support library: on this host (the JVM, where every class is on one class path) there
 * are no secondary dex files to install, so install has nothing to do.
 */
public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Does nothing here; the library installs secondary dex files.
     */
    public static void install(Context context) {
    }
}
