package com.baidu.platformsdk.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base for work that must run on the main thread; only the application context is kept, so an
 * Activity passed in is not retained.
 */
public abstract class BaseTask implements RequestExecutor {
    Handler handler = new Handler(Looper.getMainLooper());
    Context context;

    public BaseTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Runs onExecute later on the main looper; exceptions are printed and swallowed so they never
     * crash the main thread.
     */
    final void postExecute() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onExecute(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts an empty runnable, which only queues a step behind any work already posted.
     */
    final void postNoop() {
        handler.post(new NoopRunnable(this));
    }

    /**
     * Ends the task with an error (session restore failed): goes to onError.
     */
    final void onResult(int code, String message) {
        new ErrorRunnable(this, code, message).run();
    }

    /**
     * Called on the main thread when TaskRunner has restored the session, before onExecute.
     */
    void onSessionRestored() {
    }

    @Override
    public void cancel() {
        onCancel();
    }

    public void onCancel() {
    }

    protected abstract void onExecute(Context ctxt);

    protected abstract void onError(Context ctxt, int errorCode, String message);
}
