/*
 * Runnable whose run does nothing; it only holds a task reference.
 */
package com.baidu.platformsdk.task;

final class NoopRunnable implements Runnable {
    final BaseTask task;

    NoopRunnable(BaseTask task) {
        this.task = task;
    }

    @Override
    public void run() {

    }
}
