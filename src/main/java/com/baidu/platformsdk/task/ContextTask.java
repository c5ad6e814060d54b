/*
 * A BaseTask that subclasses finish by supplying onExecute and onError. cancel does nothing here,
 * so TaskRunner.cancel only flags the runner and its session.
 */
package com.baidu.platformsdk.task;

import android.content.Context;

public abstract class ContextTask extends BaseTask {
    @Override
    protected abstract void onError(Context context, int i, String str);

    @Override
    protected abstract void onExecute(Context context);

    public ContextTask(Context context) {
        super(context);
    }

    @Override
    public final void cancel() {
    }
}
