/*
 * Keeps one executor, created when the class loads, and uses it to run a PreloadConfigTask so the
 * pay activity configuration is preloaded off the caller's thread.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import com.baidu.platformsdk.utils.ThreadUtils;

import java.util.concurrent.ExecutorService;

public final class BackgroundTasks {

  static ExecutorService executor;

  static {
    executor = ThreadUtils.createExecutor();
  }

  protected BackgroundTasks() {
  }

  /** Preloads the pay activity configuration on the shared executor. */
  final void schedule(Context context) {
    executor.submit(new PreloadConfigTask(this, context));
  }
}
