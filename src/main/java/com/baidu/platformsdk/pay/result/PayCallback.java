package com.baidu.platformsdk.pay.result;

/**
 * Result of a web pay page: code 0 fail, 1 success, 1000 or other submitted.
 */
public interface PayCallback {
    /**
     * Any code other than 0 or 1 counts as submitted, not failed.
     */
    void onResult(int code, String message);
}
