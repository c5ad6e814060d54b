package com.baidu.platformsdk.pay.request;

/**
 * One Baidu bean order (302): type 1/8 recharge, 2/4 consume.
 */
public class BeanDetailItem {
    public int type;
    public String orderNo;
    public String beanCount;
    public String time;
    public String name;
    public String rechargeMoney;
    public String consumeContent;

    /**
     * The arguments follow the response's fields OrderType to ItemName. The last two may be null
     * or empty.
     */
    public BeanDetailItem(int orderType, String orderSerial, String amount, String startDateTime,
            String channel, String orderMoney, String itemName) {
        this.type = orderType;
        this.orderNo = orderSerial;
        this.beanCount = amount;
        this.time = startDateTime;
        this.name = channel;
        this.rechargeMoney = orderMoney;
        this.consumeContent = itemName;
    }
}
