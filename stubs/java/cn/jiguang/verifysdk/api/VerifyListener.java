package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the one-tap login SDK's token/login listener (cn.jiguang.verifysdk.api.VerifyListener): the result
 * code, the token or error message, and the carrier.
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
