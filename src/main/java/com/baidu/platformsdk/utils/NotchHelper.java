package com.baidu.platformsdk.utils;

import android.os.Build;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * Whether the screen has a notch, asked through each vendor's own API; the answer is cached on
 * the instance (checked, hasNotch) by the caller.
 */
public final class NotchHelper {

    public static int sdkInt = Build.VERSION.SDK_INT;

    private static NotchHelper instance;

    /**
     * Both stay false until the caller stores a result. checked is what separates "not asked yet"
     * from "no notch".
     */
    public boolean checked;
    public boolean hasNotch;

    public static synchronized NotchHelper getInstance() {
        if (instance == null) {
            instance = new NotchHelper();
        }
        return instance;
    }

    /**
     * Loads through the given loader, so classes present only on some devices resolve at run time.
     * The methods are static, so the receiver passed to invoke is ignored.
     */
    private static Object invokeStatic(ClassLoader loader, String className, String method,
                                       Class<?>[] types, Object... args) throws Exception {
        Class<?> type = loader.loadClass(className);
        Method m = type.getMethod(method, types);
        return m.invoke(type, args);
    }

    /**
     * Each vendor check gives false when the class, method or field is absent, as on other
     * devices.
     */
    public static boolean hasNotchHuawei(Window window) {
        try {
            Object result = invokeStatic(window.getContext().getClassLoader(),
                    "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", new Class<?>[0]);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchXiaomi() {
        // An unreadable property gives "", which counts as no notch.
        return "1".equals(RomUtils.getSystemProperty("ro.miui.notch"));
    }

    public static boolean hasNotchVivo(Window window) {
        try {
            Object result = invokeStatic(window.getContext().getClassLoader(),
                    "android.util.FtFeature", "isFeatureSupport", new Class<?>[]{int.class}, 0x20);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchOppo(Window window) {
        // Declared as a system feature, so no reflection is needed.
        return window.getContext().getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchMeizu(Window window) {
        try {
            Class<?> type = window.getContext().getClassLoader().loadClass("flyme.config.FlymeFeature");
            // A static field, hence the null receiver.
            return type.getField("IS_FRINGE_DEVICE").getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }
}
