package com.baidu.platformsdk.pay.request;

/**
 * The cash order created for a card payment.
 */
public class CardPaymentResponse {
    /**
     * Serial of the cash order created for this card payment.
     */
    public String cashOrderSerial;
}
