package com.baidu.platformsdk.pay.request;

import com.baidu.platformsdk.pay.error.ExtraActions;

/**
 * A voucher of the balance answer (301); amount in yuan.
 */
public class PayItem {

    /**
     * Constant holder only; the private constructor prevents instances.
     */
    public static final class PayItemType {
        public static final int CASH_ACCOUNT = 1;
        public static final int CASH_COUPON = 2;
        public static final int CASH_GIFTBAG = 3;
        public static final int KUDIAN = 4;
        /** A discount voucher, shown with "折". */
        public static final int PAY_ITEM_RETAIN = 5;
        public static final int PAY_ITEM_USED_CARD = 6;

        private PayItemType() {
        }
    }

    /**
     * In yuan, while CashOrderResponse.orderMoney is in cents. For example, 12.5 here is 1250
     * cents.
     */
    public double amount;
    public String expireTime;
    public int type;
    public ExtraActions extraActions;
    public String conditionDesc;
    /** "1" when the voucher expires soon. */
    public String aboutToExpire;
    public String useType;
    public String voucherName;
    /** "1" when the voucher cannot be used for this order. */
    public String ableUser;
    public String diffConditionMoney;
    public String voucherDiscount;
    /**
     * A Boolean, so it can be null as well as true or false.
     */
    public Boolean platform;
}
