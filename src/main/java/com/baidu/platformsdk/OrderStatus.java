package com.baidu.platformsdk;

/**
 * Answer of PlatformSdk.queryOrderStatus: the platform's order, the game's order, amount and state
 * (0 unpaid, 1 paid, 2 failed) with the server's text.
 */
public class OrderStatus {
    public String cashOrderSerial;
    public String cooperatorOrderSerial;
    public long orderMoney;
    public int orderStatus;
    public String statusMsg;
}
