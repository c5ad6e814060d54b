/*
 * Holds a lazily created shared UiSettings with an enabled flag, built by double-checked locking
 * on a volatile field; isLandscape reports SdkManager's isReady result.
 */
package com.baidu.platform.ui.dialog;

import com.baidu.platform.SdkManager;

public class UiSettings {
    private static volatile UiSettings instance = null;
    public boolean enabled = false;

    public static UiSettings getInstance() {
        if (instance == null) {
            synchronized (UiSettings.class) {
                if (instance == null) {
                    instance = new UiSettings();
                }
            }
        }
        return instance;
    }


    public static boolean isLandscape() {
        if (SdkManager.getInstance().isReady()) {
            return true;
        } else {
            return false;
        }
    }
}
