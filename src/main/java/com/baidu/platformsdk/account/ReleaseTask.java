package com.baidu.platformsdk.account;

/**
 * Runs SsoLoginSession.release() on the main thread when the SSO answer arrives on another thread.
 */
final class ReleaseTask implements Runnable {
    final SsoLoginSession owner;

    ReleaseTask(SsoLoginSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes the task; the caller does the posting.
        owner.release();
    }
}
