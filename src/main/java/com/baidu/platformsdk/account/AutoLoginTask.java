/*
 * Runs one second after the passport name is shown and starts the login request, unless another
 * path already set cancelled. Guest passports use startAccountTask with the credentials, and
 * others use startLocalTask with the custom name as well. Both forward the result to the
 * DelayedCallback. The returned executor is kept in pendingTask so onDestroy can cancel it.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.task.RequestExecutor;
import com.baidu.platformsdk.task.UserTasks;

public final class AutoLoginTask implements Runnable {
  final AutoLoginController controller;
  final Passport passport;
  final AutoLoginController.DelayedCallback callback;

  public AutoLoginTask(AutoLoginController controller, Passport passport, AutoLoginController.DelayedCallback callback) {
    this.controller = controller;
    this.passport = passport;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (this.controller.cancelled) {
      return;
    }
    // Claiming the flag before the request stops the dots animation and makes a later
    // LoginSuccessTask return early.
    this.controller.cancelled = true;
    RequestExecutor task;
    if (this.passport.guest) {
      task = UserTasks.startAccountTask(this.controller.getContext(), this.passport.credentials, new ICallback<Object>() {
        @Override
        public void onCallback(int code, String message, Object data) {
          callback.postResult(code, message, data);
        }
      });
    } else {
      task = UserTasks.startLocalTask(this.controller.getContext(), this.passport.customName, this.passport.credentials, new ICallback<Object>() {
        @Override
        public void onCallback(int code, String message, Object data) {
          callback.postResult(code, message, data);
        }
      });
    }
    this.controller.pendingTask = task;
  }
}
