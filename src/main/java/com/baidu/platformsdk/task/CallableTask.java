/*
 * Runs a Callable on the cached thread pool and reports its value to an optional ICallback from
 * that pool thread: a non-null value arrives as code 0 with "ok". Exceptions from the callable or
 * the callback are only printed and never reach the callback.
 */
package com.baidu.platformsdk.task;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;

import java.util.concurrent.Callable;

public final class CallableTask<T> {
    Callable<T> callable;
    ICallback<T> callback;

    public CallableTask(Callable<T> c, ICallback<T> l) {
        this.callable = c;
        this.callback = l;
    }

    public final void execute() {
        HttpRequestExecutor.getCachedPool().submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    T result = CallableTask.this.callable.call();
                    // With no callback, the callable still runs and its value is dropped.
                    if (CallableTask.this.callback == null) {
                        return;
                    }
                    if (result == null) {
                        // a null result is reported with Integer.MIN_VALUE as the code
                        CallableTask.this.callback.onCallback(Integer.MIN_VALUE, null, null);
                    } else {
                        CallableTask.this.callback.onCallback(0, "ok", result);
                    }
                } catch (Exception e) {
                    // The callback is not told about a failure.
                    e.printStackTrace();
                }
            }
        });
    }
}
