package com.baidu.platformsdk.pay.request;

/**
 * A cash order: its creation answer (387) or its status (304/305).
 */
public class CashOrderResponse {
    public int status;
    public String cashOrderSerial;
    public String jumpInfo;
    public String cooperatorOrderSerial;
    /**
     * In cents when filled by OrderQueryRequest, which rounds the server's money string.
     */
    public long orderMoney;
    /**
     * Only 0, 1 or 2 when filled by OrderQueryRequest; other values fail the parse.
     */
    public int orderStatus;
    public String statusMsg;
    public String activityInfo;
}
