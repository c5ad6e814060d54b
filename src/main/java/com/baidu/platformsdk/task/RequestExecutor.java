package com.baidu.platformsdk.task;

/**
 * A running request or task that its starter can cancel.
 */
public interface RequestExecutor {
    void cancel();
}
