package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Short toasts, by text or by string resource; shown through com.baidu.platform.util.ToastUtil.
 */
public final class ToastUtil {

    public static void show(Context context, String message) {
        // A null context or message shows nothing.
        if (context == null || message == null) {
            return;
        }
        com.baidu.platform.util.ToastUtil.showShortToast(context, message);
    }

    /**
     * Overloads are chosen by type, so an int argument is looked up as a resource, not shown as
     * text.
     */
    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // An id that is not found throws Resources.NotFoundException.
        show(context, context.getString(resId));
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String message) {
        show(context, message);
    }
}
