package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Card-number inputs in landscape: no full-screen keyboard editor, and the window pans so the
 * field stays visible.
 */
public final class InputUtil {

    public static void applyInputMode(EditText input, Activity activity) {
        // ORs in the flag so IME options already set on the field are kept.
        input.setImeOptions(input.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // This applies to the whole activity window, not just this field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void prepare(EditText input, Activity activity) {
        applyInputMode(input, activity);
    }
}
