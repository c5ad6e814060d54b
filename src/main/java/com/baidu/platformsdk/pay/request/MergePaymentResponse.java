package com.baidu.platformsdk.pay.request;

/**
 * The cash order created for a voucher/bean merge payment.
 */
public class MergePaymentResponse {
    /**
     * Serial of the cash order created for this merge payment.
     */
    public String cashOrderSerial;
}
