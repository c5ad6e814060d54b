package com.baidu.platformsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads: a new single-thread executor for each owner, or the shared pool.
 */
public final class ThreadUtils {

    private static ExecutorService shared;

    public static ExecutorService createExecutor() {
        // Each call makes a new executor, which its owner must shut down.
        return Executors.newSingleThreadExecutor();
    }

    public static synchronized ExecutorService getExecutor() {
        if (shared == null) {
            // Created once, lazily. The cached pool reuses idle threads and grows without bound.
            shared = Executors.newCachedThreadPool();
        }
        return shared;
    }
}
