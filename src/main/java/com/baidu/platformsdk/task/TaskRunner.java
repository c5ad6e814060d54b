/*
 * Runs a BaseTask, first restoring a session when ProtocolContext reports that the user is logged
 * out. If the user is not logged out, the task runs at once. Otherwise a background job sends init
 * requests and then a guest login, posts onSessionRestored, and only then lets the task run. A
 * failure posts onResult with the server's code and message. cancel flags the runner and its
 * current executor; the job checks the flag after each request.
 */
package com.baidu.platformsdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.login.GuestLoginRequest;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.protocol.InitRequest;
import com.baidu.platformsdk.protocol.ProtocolContext;

public final class TaskRunner implements RequestExecutor {
    /**
     * Holds the latest executor from acquireSession, so that cancel can flag the request in
     * flight. It is guarded by the instance lock.
     */
    private HttpRequestExecutor session;
    private boolean cancelled = false;
    Context context;
    BaseTask listener;

    public TaskRunner(Context context, BaseTask t) {
        this.context = context;
        this.listener = t;
    }

    @Override
    public final synchronized void cancel() {
        this.cancelled = true;
        if (this.session != null) {
            this.session.cancelled = true;
        }
        if (this.listener != null) {
            this.listener.cancel();
        }
    }

    final void postResult(final int code, final String message) {
        // The result is delivered on the thread of listener.handler.
        final BaseTask listener = this.listener;
        listener.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, message);
            }
        });
    }

    final synchronized boolean isCancelled() {
        return this.cancelled;
    }

    public final void start() {
        // When the user is not logged out, the task is started on the caller's thread with no
        // network step.
        if (!ProtocolContext.getInstance().isLoggedOut()) {
            this.listener.postNoop();
            this.listener.postExecute();
            return;
        }
        HttpRequestExecutor.getExecutor().submit(new Runnable() {
            @Override
            public final void run() {
                boolean shouldContinue;
                // If the runner was cancelled before the job ran, nothing is posted to the
                // listener.
                if (!TaskRunner.this.isCancelled()) {
                    // Logout is checked again because the state may have changed before the job
                    // ran. If the user is no longer logged out, the job goes straight to
                    // postExecute.
                    if (ProtocolContext.getInstance().isLoggedOut()) {
                        TaskRunner taskRunner = TaskRunner.this;
                        // With no account id the task ends with Integer.MIN_VALUE.
                        if (TextUtils.isEmpty(ProtocolContext.getInstance().accountId)) {
                            taskRunner.postResult(Integer.MIN_VALUE, null);
                            shouldContinue = false;
                        } else {
                            // result carries the previous reply's redirectEnabled into the next
                            // InitRequest, and it starts as false.
                            boolean retry = true;
                            boolean result = false;
                            int count = 0;
                            // repeats the init request while the server allows a retry, at most three retries
                            while (true) {
                                if (!retry) {
                                    shouldContinue = true;
                                    break;
                                }
                                HttpRequestExecutor acquireSession = taskRunner.acquireSession();
                                InitRequest initRequest = InitRequest.create(taskRunner.context, result);
                                acquireSession.executeRequest(initRequest, null);
                                // A cancel during init ends the job without telling the listener.
                                if (taskRunner.isCancelled()) {
                                    shouldContinue = false;
                                    break;
                                }
                                result = initRequest.redirectEnabled;
                                // A non-zero code with sysUrlRedirected set is retried. Example:
                                // three such failures raise count to 1, 2 and 3; the fourth makes
                                // count 4 > 3 and posts that result, so at most four init requests
                                // are sent. A non-zero code with no redirect posts its result at
                                // once.
                                if (initRequest.resultCode != 0) {
                                    retry = initRequest.sysUrlRedirected;
                                    if (retry) {
                                        count++;
                                        if (count > 3) {
                                            taskRunner.postResult(initRequest.resultCode, initRequest.message);
                                            shouldContinue = false;
                                            break;
                                        }
                                    } else {
                                        taskRunner.postResult(initRequest.resultCode, initRequest.message);
                                        shouldContinue = false;
                                        break;
                                    }
                                } else {
                                    shouldContinue = true;
                                    break;
                                }
                            }
                        }
                        if (shouldContinue) {
                            // After init succeeds, a guest login request restores the session
                            // before the task itself runs.
                            HttpRequestExecutor acquireSession2 = TaskRunner.this.acquireSession();
                            BaseRequest auth = GuestLoginRequest.create(TaskRunner.this.context);
                            acquireSession2.executeRequest(auth, null);
                            // A cancel during the guest login also ends the job silently.
                            if (TaskRunner.this.isCancelled()) {
                                shouldContinue = false;
                            } else if (auth.resultCode != 0) {
                                TaskRunner.this.postResult(auth.resultCode, auth.message);
                                shouldContinue = false;
                            }
                            if (shouldContinue) {
                                final BaseTask listener = TaskRunner.this.listener;
                                // onSessionRestored is posted before postExecute is called.
                                listener.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSessionRestored();
                                    }
                                });
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    TaskRunner.this.listener.postExecute();
                }
            }
        });
    }

    /**
     * Each call builds a fresh executor and replaces the stored one, so cancel reaches only the
     * newest request.
     */
    final synchronized HttpRequestExecutor acquireSession() {
        HttpRequestExecutor create;
        create = HttpRequestExecutor.create();
        this.session = create;
        return create;
    }
}
