/*
 * Delivers a stored code and message to a task's onError with the task's context, printing rather
 * than propagating any exception it throws.
 */
package com.baidu.platformsdk.task;

final class ErrorRunnable implements Runnable {
    final int code;
    final String message;
    final BaseTask task;

    ErrorRunnable(BaseTask task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            task.onError(task.context, code, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
