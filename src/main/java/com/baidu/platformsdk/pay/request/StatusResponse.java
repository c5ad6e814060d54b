package com.baidu.platformsdk.pay.request;

/**
 * Fast-pay status (0 quick pay, 1 use fast pay, 2 open fast pay) with the quick-pay parameter.
 */
public class StatusResponse {
    public int status;
    public String jumpInfo;
    /**
     * The quick-pay parameter and its cash order serial.
     */
    public ParameterResponse parameterResponse;
}
