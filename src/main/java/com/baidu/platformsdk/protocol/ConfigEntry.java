/*
 * Serializable holder of an app's id, key and version, a server endpoint as url, port and path,
 * and a two-button dialog whose buttons each carry a message, type and url.
 */
package com.baidu.platformsdk.protocol;

import java.io.Serializable;

public final class ConfigEntry implements Serializable {
    public String appId;
    public String appKey;
    public int versionCode;
    public String versionName;
    public String url;
    public int port;
    public String path;
    /** The server dialog of an answer with ErrorCode -5000 (BaseRequest). */
    public String content;
    public String btnOneMsg;
    public int btnOneType;
    public String btnOneUrl;
    public String btnTwoMsg;
    public int btnTwoType;
    public String btnTwoUrl;
}
