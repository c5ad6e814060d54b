/*
 * Adapts a BaseRequest and an ICallback into a BaseTask. onExecute starts the request on a fresh
 * HttpRequestExecutor, onError reports failures through the same callback, and cancel flags the
 * running executor.
 */
package com.baidu.platformsdk.task;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;

public final class CallbackTask<T> extends BaseTask {
    private HttpRequestExecutor task;
    private BaseRequest<T> loader;
    private ICallback<T> callback;

    public CallbackTask(Context context, BaseRequest<T> loader, ICallback<T> callback) {
        super(context);
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        // Only a request already started by onExecute is flagged; clearing the field makes repeat
        // calls do nothing.
        if (task != null) {
            task.cancelled = true;
            task = null;
        }
    }

    @Override
    protected final void onExecute(Context ctxt) {
        task = HttpRequestExecutor.create();
        task.request(loader, callback);
    }

    @Override
    protected final void onError(Context ctxt, int errorCode, String message) {
        if (callback != null) {
            // Errors carry no result, so the data argument is null.
            callback.onCallback(errorCode, message, null);
        }
    }

}
