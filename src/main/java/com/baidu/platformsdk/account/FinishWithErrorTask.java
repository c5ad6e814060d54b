package com.baidu.platformsdk.account;

/**
 * Runs SsoLoginSession.finishWithError() on the main thread when the SSO answer arrives on another thread.
 */
final class FinishWithErrorTask implements Runnable {
    final SsoLoginSession owner;

    FinishWithErrorTask(SsoLoginSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes the task; posting it to the main thread is up to the
        // caller.
        owner.finishWithError();
    }
}
