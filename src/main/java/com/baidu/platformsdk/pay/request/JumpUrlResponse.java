package com.baidu.platformsdk.pay.request;

/**
 * A cash order paid on a web page: the order serial and the page's URL.
 */
public class JumpUrlResponse {
    public String cashOrderSerial;
    /**
     * The page to open for paying; cashOrderSerial names its order.
     */
    public String jumpUrl;
}
