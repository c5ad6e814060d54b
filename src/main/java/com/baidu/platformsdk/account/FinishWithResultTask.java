package com.baidu.platformsdk.account;

import org.json.JSONObject;

/**
 * Runs SsoLoginSession.finishWithResult() on the main thread when the SSO answer arrives on
 * another thread.
 */
final class FinishWithResultTask implements Runnable {
    final SsoLoginSession owner;
    final JSONObject result;

    /**
     * Both values are fixed at construction, so the task can be posted and run later without other
     * state.
     */
    FinishWithResultTask(SsoLoginSession owner, JSONObject result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.finishWithResult();
    }
}
