package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the one-tap login SDK's result callback (cn.jiguang.verifysdk.api.RequestCallback).
 */
public interface RequestCallback<T> {
    void onResult(int code, T result);
}
