package com.baidu.platformsdk.pay.request;

import com.baidu.platformsdk.pay.error.PriceInfo;

/**
 * Type-2 balance answer: the balance and whether a pay password is set.
 */
public class VerifyPasswordResult {
    public PriceInfo priceInfo;
    /**
     * True when a pay password is already set.
     */
    public boolean verified;
}
