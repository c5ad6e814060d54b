/*
 * Plain mutable holder for one order's display and payment fields, with amounts kept in cents and
 * quantity starting at 1.
 */
package com.baidu.platformsdk.pay.error;

public final class OrderInfo {
    public String productName = "";
    public long totalPriceCent; // 需支付的金额
    public long channelPayCent = 0; // 渠道支付金额
    public String bankCode;
    public String productId;
    public String orderId = "";
    public int payType;
    public int quantity = 1;
    public String channelName;
    public boolean isRecharge;
    /** "true" hides the voucher row. */
    public String hideVoucher;
}
