package com.baidu.platformsdk.pay.channel.gamecard2;

import com.baidu.platformsdk.pay.channel.PayChannel;

/**
 * callback of payment confirmation
 */
public interface PayConfirmListener {

    /**
     * Called when the user confirms a game card payment.
     * 
     * @param item     Payment Channel
     * @param amount   Payment Amount
     * @param cardNumber  Card Number
     * @param cardPassword  Card Password
     */
    void onConfirm(PayChannel<CardInfo> item, long amount, String cardNumber, String cardPassword);

}
