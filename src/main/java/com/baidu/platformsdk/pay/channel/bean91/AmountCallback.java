/*
 * Callback that hands on a chosen payment amount, given in cents.
 */
package com.baidu.platformsdk.pay.channel.bean91;

public interface AmountCallback {
    void onAmountSelected(long amount);
}
