package com.baidu.platformsdk;

/**
 * The callback that AssistActivity fires when the user has answered a server dialog (-5001 = go on),
 * with the activity class that shows the dialog.
 */
public final class CallbackInvoker {
    public final ICallback callback;
    public final Class<?> activityClass;

    public CallbackInvoker(ICallback callback, Class<?> activityClass) {
        this.callback = callback;
        this.activityClass = activityClass;
    }

    /**
     * Raw ICallback, so the type is not checked, and extraData is always null.
     */
    @SuppressWarnings("unchecked")
    public void invoke(int resultCode, String resultDesc) {
        if (callback != null) {
            callback.onCallback(resultCode, resultDesc, null);
        }
    }
}
