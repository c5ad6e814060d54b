package com.baidu.platformsdk;

/**
 * Result of an SDK operation: a result code (0 = success), its text and the operation's data.
 */
public interface ICallback<T> {
    /**
     * Called on any thread unless wrapped by CallbackAdapter.
     */
    void onCallback(int resultCode, String resultDesc, T extraData);
}
