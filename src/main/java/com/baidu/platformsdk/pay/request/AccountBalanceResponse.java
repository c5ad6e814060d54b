package com.baidu.platformsdk.pay.request;

import com.baidu.platformsdk.pay.error.PriceInfo;

/**
 * Type-0 balance answer: the balance and the pay password state (0 none asked, 1 to be set,
 * 2 set).
 */
public class AccountBalanceResponse {
    public int status;
    public PriceInfo priceInfo;
}
