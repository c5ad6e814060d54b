/*
 * Callback that receives the amount chosen on the amount panel.
 */
package com.baidu.platformsdk.pay.channel.generic;

public interface AmountListener {
    void onAmountSelected(long j);
}
