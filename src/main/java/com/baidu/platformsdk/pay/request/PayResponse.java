package com.baidu.platformsdk.pay.request;

import com.baidu.platformsdk.pay.error.PriceInfo;

/**
 * Answer of a password pay: the cash order and the balance left.
 */
public class PayResponse {
    public String cashOrderSerial;
    /**
     * Balance left after the password pay.
     */
    public PriceInfo priceInfo;
}
