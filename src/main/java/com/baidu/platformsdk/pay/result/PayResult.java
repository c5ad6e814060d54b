package com.baidu.platformsdk.pay.result;

/**
 * Outcome of a payment as the channel knows it before the server is polled.
 */
public enum PayResult {
    /**
     * Lowercase names; valueOf matches only these exact spellings.
     */
    success, fail, cancel, submit, notSupport
}
