/*
 * Callback that hands back a single string result; Oaid and ServiceConnect use it to deliver an
 * identifier.
 */
package com.valtato.monitor.sdk.baidu;

public interface DeviceInterface {
    void onGet(String s);
}
