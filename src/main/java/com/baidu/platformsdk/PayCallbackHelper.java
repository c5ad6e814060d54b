package com.baidu.platformsdk;

/**
 * Forwards a result unless the page that asked for it has been torn down (cancelled).
 */
public class PayCallbackHelper<T> implements ICallback<T> {
    /**
     * Once set, every later result is dropped; nothing here resets it, so use a new helper per
     * request.
     */
    public boolean cancelled;
    private final ICallback<T> callback;

    private PayCallbackHelper(ICallback<T> callback) {
        this.callback = callback;
    }

    public static <T> PayCallbackHelper<T> create(ICallback<T> callback) {
        return new PayCallbackHelper<T>(callback);
    }

    @Override
    public void onCallback(int resultCode, String resultDesc, T extraData) {
        if (!cancelled && callback != null) {
            callback.onCallback(resultCode, resultDesc, extraData);
        }
    }
}
