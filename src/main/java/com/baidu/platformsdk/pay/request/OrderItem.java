package com.baidu.platformsdk.pay.request;

/**
 * One consume order (303); status "0" pending, "1" paid, "2" failed.
 */
public class OrderItem {
    public String name;
    public String orderType;
    public String orderNo;
    public String itemName;
    public String money;
    public String time;
    public String status;
    public String statusMsg;
    public String payName;

    /**
     * Arguments follow the server field order read in OrderDetailRequest: AppName, OrderType,
     * CashOrderSerial, ItemName, Amount, StartDateTime, OrderStatus, StateMsg, PayName. Values are
     * kept as received strings; money is not converted.
     */
    public OrderItem(String appName, String orderType, String cashOrderSerial, String itemName,
            String amount, String startDateTime, String orderStatus, String stateMsg, String payName) {
        this.name = appName;
        this.orderType = orderType;
        this.orderNo = cashOrderSerial;
        this.itemName = itemName;
        this.money = amount;
        this.time = startDateTime;
        this.status = orderStatus;
        this.statusMsg = stateMsg;
        this.payName = payName;
    }
}
