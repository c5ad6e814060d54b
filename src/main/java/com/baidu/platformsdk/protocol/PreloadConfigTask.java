/*
 * Runnable submitted by BackgroundTasks.schedule; when run it creates a new ActivityConfigLoader
 * and preloads the pay activity configuration for the stored context.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import com.baidu.platformsdk.pay.activity.ActivityConfigLoader;

final class PreloadConfigTask implements Runnable {

    final BackgroundTasks owner;
    final Context context;

    PreloadConfigTask(BackgroundTasks owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        ActivityConfigLoader loader = new ActivityConfigLoader();
        loader.preloadConfig(this.context);
    }
}
