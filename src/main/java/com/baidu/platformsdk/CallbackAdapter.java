package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a result on to the wrapped callback on the main thread (requests finish on pool threads,
 * their callers touch views). A null callback swallows the result.
 */
public class CallbackAdapter<T> implements ICallback<T> {
    /**
     * Bound to the main looper once, when the class loads, so posts always run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ICallback<T> callback;

    private CallbackAdapter(ICallback<T> callback) {
        this.callback = callback;
    }

    public static <T> CallbackAdapter<T> wrap(ICallback<T> callback) {
        return new CallbackAdapter<T>(callback);
    }

    /**
     * Same as wrap; both return a new adapter on each call.
     */
    public static <T> CallbackAdapter<T> adapt(ICallback<T> callback) {
        return wrap(callback);
    }

    @Override
    public void onCallback(final int resultCode, final String resultDesc, final T extraData) {
        if (callback == null) {
            return;
        }
        // On the main thread already: called directly, so the result arrives synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onCallback(resultCode, resultDesc, extraData);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(resultCode, resultDesc, extraData);
            }
        });
    }
}
