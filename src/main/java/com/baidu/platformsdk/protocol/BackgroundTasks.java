package com.baidu.platformsdk.protocol;

import com.baidu.platformsdk.utils.ThreadUtils;

import java.util.concurrent.ExecutorService;

/**
 * Holds a single executor created once when the class loads, shared by every caller.
 */
public final class BackgroundTasks {

  static ExecutorService executor;

  static {
    executor = ThreadUtils.createExecutor();
  }

  protected BackgroundTasks() {
  }
}
