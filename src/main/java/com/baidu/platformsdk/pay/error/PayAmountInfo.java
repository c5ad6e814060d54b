package com.baidu.platformsdk.pay.error;

/**
 * The merge-payment part of a pay request: the amount paid from the Baidu bean balance.
 */
public class PayAmountInfo {
    public String version;
    /**
     * Not set by the constructor; null until assigned.
     */
    public String payId;
    public long money;

    public PayAmountInfo(String version, long money) {
        this.version = version;
        this.money = money;
    }
}
