/*
 * Shows toasts through one shared Toast, created with the first caller's context and reused for
 * later messages. A new message replaces the text and shows at once. A repeat of the last message
 * shows again only when the time since the last recorded show exceeds the duration value.
 */
package com.baidu.platform.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示（前后两次间隔超过duration才显示Toast）
 * 
 */
public final class ToastUtil {
    private static String lastMessage;
    protected static Toast toast = null;
    private static long currentTime = 0L;
    private static long lastShowTime = 0L;

    public static void showLongToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            // lastMessage is updated only when the text changes.
            if (message.equals(lastMessage)) {
                if (currentTime - lastShowTime > duration) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }
}
