package com.baidu.platformsdk.pay.request;

/**
 * A cash order and the parameter string handed to the pay SDK.
 */
public class ParameterResponse {
    public String cashOrderSerial;
    public String parameter;
}
